/*
 * Holds the coupon repository and the LiveData into which ApplyCouponCheckCoroutine posts the
 * wrapped coupon-list response.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.cart.CouponModelElement
import j6.ApplyCouponRepository
import result.ApiResult

class ApplyCouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {
    val couponsResult = MutableLiveData<ApiResult<List<CouponModelElement>>>()
}

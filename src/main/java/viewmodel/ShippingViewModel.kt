package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import j6.ShippingRepository
import result.ApiResult

/** The shipping methods of the chosen zone. */
class ShippingViewModel(val repository: ShippingRepository) : ViewModel() {
    val shippingMethodsResult = MutableLiveData<ApiResult<JsonArray>>()
}

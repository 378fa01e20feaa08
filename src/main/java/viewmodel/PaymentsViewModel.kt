/*
 * Holds the payments repository and LiveData for payment methods, order creation, raw JSON and
 * user-profile results. launchPayment starts a payment coroutine in viewModelScope, and other
 * coroutines such as UserProfileCoroutine write into these LiveData fields.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.payments.PaymentMethodResponse
import app.velrivo.android.network.models.userProfile.UserProfileData
import com.google.gson.JsonElement
import result.ApiResult
import j6.PaymentsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaymentsViewModel(
    val repository: PaymentsRepository
) : ViewModel() {


    val paymentMethods = MutableLiveData<ApiResult<List<PaymentMethodResponse>>>()
    fun launchPayment(
        paymentId: String,
        token: String,
        body: HashMap<String, String>
    ): Job {

        // viewModelScope cancels this job when the ViewModel is cleared; the returned Job lets the
        // caller wait for it or cancel it sooner.
        return viewModelScope.launch {
            LaunchPaymentCoroutine(
                viewModel = this@PaymentsViewModel,
                paymentId = paymentId,
                body = body,
                token = token
            ).run()
        }
    }
    val createOrderResult = MutableLiveData<ApiResult<CreateOrderResponse>>()
    val jsonResult = MutableLiveData<ApiResult<JsonElement>>()
    /**
     * UserProfileCoroutine writes a result here and then resets it to null.
     */
    val userProfileResult = MutableLiveData<ApiResult<UserProfileData>>()



}

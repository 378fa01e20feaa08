/*
 * Holds the forgot-password repository and the LiveData that ForgotPasswordCoroutine writes its
 * result into.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.forgotPassword.ForgotPasswordData
import result.ApiResult
import j6.ForgotPasswordRepository

class ForgotPasswordViewModel (
    val repository: ForgotPasswordRepository
) : ViewModel() {
    val forgotPasswordResult = MutableLiveData<ApiResult<ForgotPasswordData>>()
}

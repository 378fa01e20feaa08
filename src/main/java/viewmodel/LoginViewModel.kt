/*
 * Holds one observable result for each login-flow request: login, registration, verification, auth
 * cookies and the user profile. Only verifyUserResult's type allows a null value, so its observers
 * must handle that case.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.userProfile.UserProfileData
import com.google.gson.JsonObject
import j6.LoginRepository
import result.ApiResult

/** The customer login: login, registration, verification, and the cookies and profile it gives. */
class LoginViewModel(val repository: LoginRepository) : ViewModel() {
    val loginResult = MutableLiveData<ApiResult<JsonObject>>()
    val registerUserResult = MutableLiveData<ApiResult<JsonObject>>()
    val verifyUserResult = MutableLiveData<ApiResult<JsonObject>?>()
    val authCookiesResult = MutableLiveData<ApiResult<JsonObject>>()
    val userProfileResult = MutableLiveData<ApiResult<UserProfileData>>()
}

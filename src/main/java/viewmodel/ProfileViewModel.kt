/*
 * Exposes ApiResult LiveData for profile requests, so observers see either a success or an error.
 * editProfile runs its call inline in viewModelScope, while changePassword hands the work to
 * ChangePasswordCoroutine along with this view model.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.velrivo.android.network.models.changePassword.ChangePasswordData
import app.velrivo.android.network.models.countries.CountryData
import app.velrivo.android.network.models.userProfile.UserProfileData
import app.base.ApiRepository
import result.ApiResult
import j6.ProfileRepository
import kotlinx.coroutines.launch

class ProfileViewModel(
    val repository: ProfileRepository
) : ViewModel() {

    val userProfileLiveData = MutableLiveData<ApiResult<UserProfileData>>()
    val changePasswordLiveData = MutableLiveData<ApiResult<ChangePasswordData>>()
    val editProfileLiveData = MutableLiveData<ApiResult<UserProfileData>>()
    val countryDataLiveData = MutableLiveData<ApiResult<CountryData>>()
    val deleteUserLiveData = MutableLiveData<ApiResult<UserProfileData>>()

    fun changePassword(
        newPassword: String,
        token: String,
        params: HashMap<String, Any>
    ) {

        viewModelScope.launch {
            ChangePasswordCoroutine(this@ProfileViewModel, newPassword, token, params).run()
        }
    }

    /**
     * Unlike changePassword, this returns the launched Job, so a caller can cancel or join it.
     * viewModelScope runs on the main thread, which allows setting value directly.
     */
    fun editProfile(userId: String, token: String, params: HashMap<String, Any>) = viewModelScope.launch {
        val result = ApiRepository.safeApiCall { repository.editProfile(userId, token, params) }
        editProfileLiveData.value = result
    }
}

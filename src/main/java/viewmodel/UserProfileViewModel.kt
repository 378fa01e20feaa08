package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import kotlinx.coroutines.launch
import app.velrivo.android.network.models.userProfile.UserProfileData
import j6.AddressPresenter
import result.ApiResult

class UserProfileViewModel(val repository: AddressPresenter) : ViewModel() {
    init {
        // Created but never kept.
        MutableLiveData<Any>()
    }

    /**
     * Starts with no value, so observers receive nothing until a result is assigned.
     */
    val userProfileResponse = MutableLiveData<ApiResult<UserProfileData>>()

    /** The customer's profile, with the addresses the checkout shows. */
    fun fetchUserProfileData(apiUrl: String, authHeader: String) = viewModelScope.launch {
        userProfileResponse.value = safeApiCall { repository.getUserProfile(apiUrl, authHeader) }
    }

    /** Set on each Continue of the address cards: true when the login prompt and auto-fill are both on. */
    val validationState = MutableLiveData<Boolean>()
}

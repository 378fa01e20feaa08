package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
    val userProfileResult = MutableLiveData<ApiResult<UserProfileData>>()
}

/*
 * Exposes two LiveData results, auth cookies and profile edit, together with the repository, for
 * observers to read.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.userProfile.UserProfileData
import com.google.gson.JsonObject
import j6.AdditionalFieldRepository
import result.ApiResult

/** The WordPress user fields: auth cookies and profile edit. */
class AdditionalFieldViewModel(val repository: AdditionalFieldRepository) : ViewModel() {
    /**
     * Unlike editProfileResult, this one may hold null as a value.
     */
    val userAuthCookiesResult = MutableLiveData<ApiResult<JsonObject>?>()
    val editProfileResult = MutableLiveData<ApiResult<UserProfileData>>()
}

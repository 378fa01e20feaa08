/*
 * Fetches a user profile from a URL supplied by the caller.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.userProfile.UserProfileData

/** The customer's addresses, read from the profile. */
class AddressPresenter(val apiService: ApiService) : ApiRepository() {
    /**
     * The URL is used exactly as given; only the auth value passes through buildHeaders.
     */
    suspend fun getUserProfile(url: String, authHeader: String): UserProfileData =
        apiService.getUserProfile(url, buildHeaders(authHeader))
}

/*
 * Wraps the profile edit and the account deletion; each call builds its headers from the
 * customer's token.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.userProfile.UserProfileData

/** The customer's profile: edit, password and account deletion. */
class ProfileRepository(val api: ApiService) : ApiRepository() {
    /**
     * The user id goes into the path, e.g. "users/7", and params is sent unchanged as the edit.
     */
    suspend fun editProfile(userId: String, token: String, params: HashMap<String, Any>): UserProfileData =
        api.editUserProfile("users/$userId", buildHeaders(token), params)

    /**
     * The password is sent in the body as the only key, to "users/<userId>/delete".
     */
    suspend fun deleteUser(userId: String, password: String, token: String): UserProfileData =
        api.deleteUser("users/$userId/delete", buildHeaders(token), hashMapOf("password" to password))
}

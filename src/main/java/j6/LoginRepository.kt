/*
 * Extends AdditionalFieldRepository with two calls authenticated by HTTP Basic credentials. Both
 * are wrapped in safeApiCall, so callers get an ApiResult.
 */
package j6

import api.ApiService
import app.base.safeApiCall
import app.velrivo.android.network.models.userProfile.UserProfileData
import com.google.gson.JsonObject
import okhttp3.Credentials
import result.ApiResult

/** The customer's login, registration and verification, and the cookies and profile a login gives. */
class LoginRepository(api: ApiService) : AdditionalFieldRepository(api) {
    /**
     * OkHttp's Credentials.basic turns email and password into a "Basic" header value, which
     * UserAuthCookiesLoader sends to "auth/cookies".
     */
    suspend fun getUserAuthCookies(email: String, password: String): ApiResult<JsonObject> =
        safeApiCall { UserAuthCookiesLoader(this, "auth/cookies", Credentials.basic(email, password))() }

    /**
     * The profile of the credentials' owner is read from "users/me" using the same Basic value.
     */
    suspend fun getUserProfile(email: String, password: String): ApiResult<UserProfileData> =
        safeApiCall { api.getUserProfile("users/me", buildHeaders(Credentials.basic(email, password))) }
}

/*
 * Fetches a customer's profile from users/{userId}, with request headers built from the token.
 */
package j6

import app.velrivo.android.network.models.userProfile.UserProfileData

/** Reads the customer's profile. */
class UserProfileCall(
    private val repository: PaymentsRepository,
    private val token: String,
    private val userId: String
) {
    suspend fun run(): UserProfileData = repository.api.getUserProfile("users/$userId", repository.buildHeaders(token))
}

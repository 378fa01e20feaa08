/*
 * Sends the billing fields as a map body with headers built for userId and returns the updated
 * user profile data.
 */
package j6

import app.velrivo.android.network.models.userProfile.UserProfileData

suspend fun updateBillingDetails(
    repository: BillingRepository,
    endpoint: String,
    userId: String,
    body: HashMap<String, Any>
): UserProfileData {
    return repository.apiService.updateBillingDetails(
        endpoint, repository.buildHeaders(userId),
        body
    )
}

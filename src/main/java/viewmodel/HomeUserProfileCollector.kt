/*
 * Loads a user's profile through safeApiCall and stores the wrapped result in profileResult.
 */
package viewmodel

import app.base.ApiRepository

suspend fun DashboardViewModel.HomeUserProfileCollector(userId: String, token: String) {
    val result = ApiRepository.safeApiCall {
        repository.getUserProfile(userId, token)
    }
    profileResult.value = result
}

/*
 * Requests the async dashboard with the token through safeApiCall and stores the wrapped result in
 * dashboardResult.
 */
package viewmodel

import app.base.ApiRepository

suspend fun DashboardViewModel.HomeAsyncDashboardCollector(token: String) {
    val result = ApiRepository.safeApiCall {
        repository.getAsyncDashboard(token)
    }
    dashboardResult.value = result
}

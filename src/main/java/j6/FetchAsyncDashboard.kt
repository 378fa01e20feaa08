/*
 * Fetches the async dashboard model from the endpoint through the splash repository's API service,
 * with headers built without a user id.
 */
package j6

import app.velrivo.android.network.models.asyncDashboard.DashboardData

suspend fun fetchAsyncDashboard(
    repository: SplashRepository,
    endpoint: String
): DashboardData {
    return repository.apiService.getAsyncDashboard(
        endpoint, repository.buildHeaders()
    )
}

/*
 * Fetches dashboard data in one suspend call, sending the given path with the splash repository's
 * headers.
 */
package j6

import app.velrivo.android.network.models.asyncDashboard.DashboardData

public class AsyncDashboardLoader(private val repository: SplashRepository, private val path: String) {
    public suspend operator fun invoke(): DashboardData =
        repository.apiService.getAsyncDashboard(path,repository.buildHeaders())
}

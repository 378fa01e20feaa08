/*
 * Fetches dashboard data by key and, only on success, hands it to the shared ApiData instance,
 * creating that instance if none exists.
 */
package viewmodel

import app.velrivo.android.network.ApiData
import result.ApiResult

class SplashAsyncDashboardCoroutine(private val viewModel: SplashViewModel, private val dashboardKey: String) {
    suspend operator fun invoke() {
        val apiResult = app.base.ApiRepository.safeApiCall {
            viewModel.repository.getAsyncDashboard(dashboardKey)
        }

        // No LiveData is set here, and a failed call leaves ApiData unchanged.
        if (apiResult is ApiResult.Success) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.instance!!.setDashboardData(viewModel.context, apiResult.data)
        }
    }
}

/*
 * Loads dashboard data through the splash view model's repository and, only on an
 * ApiResult.Success, applies it to the shared ApiData instance.
 */
package viewmodel

import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.base.safeApiCall
import result.ApiResult
import j6.AsyncDashboardLoader

suspend fun asyncDashboard(viewModel: SplashViewModel, parameters: String) {
	val result = safeApiCall {
		AsyncDashboardLoader(viewModel.repository, parameters)()
	}
	if (result is ApiResult.Success) {
		// Creates the shared instance lazily so the non-null assertion below holds.
		if (ApiData.instance == null)
			ApiData.instance = ApiData()
		
		ApiData.instance!!.applyDashboardData(viewModel.asyncDashboardResult, result.data as DashboardData)
	}
}

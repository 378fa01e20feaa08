/*
 * Fetches default data for an endpoint and stores the safeApiCall result in defaultDataResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.DefaultDataLoader

suspend fun defaultData(viewModel: SplashViewModel, endpoint: String) {
	viewModel.defaultDataResult.value = safeApiCall {
		DefaultDataLoader(viewModel.repository, endpoint)()
	}
}

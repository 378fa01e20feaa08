/*
 * Fetches default app data for a key and stores the wrapped result in defaultDataResult.
 */
package viewmodel

class SplashDefaultDataCoroutine(
    private val viewModel: SplashViewModel,
    private val key: String,
) {
    suspend operator fun invoke() {
        viewModel.defaultDataResult.value = app.base.ApiRepository.safeApiCall { viewModel.repository.getDefaultAppData(key) }
    }

}

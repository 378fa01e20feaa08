/*
 * Fetches the app's init data for a key through the splash repository and stores the wrapped
 * result in initDataResult.
 */
package viewmodel

class SplashInitDataCoroutine(
    private val viewModel: SplashViewModel,
    private val key: String,
) {
    suspend operator fun invoke() {
        viewModel.initDataResult.value =
            app.base.ApiRepository.safeApiCall {
                viewModel.repository.getInitData(
                    key
                )
            }
    }

}

/*
 * Logs the app out through the repository and posts the wrapped response to logoutResult.
 */
package viewmodel

class MyAppsLogoutCoroutine(
    private val viewModel: MyAppsViewModel,
) {
    suspend operator fun invoke() {
        viewModel.logoutResult.value = app.base.ApiRepository.safeApiCall {
            viewModel.repository.logoutApp()
        }
    }

}

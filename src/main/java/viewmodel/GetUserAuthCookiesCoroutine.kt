/*
 * Requests auth cookies for an email and password and sets the response on
 * LoginViewModel.authCookiesResult.
 */
package viewmodel

class GetUserAuthCookiesCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String,
    private val password: String
) {
    suspend fun run() {
        viewModel.authCookiesResult.setValue(
            viewModel.repository.getUserAuthCookies(email, password)
        )
    }
}

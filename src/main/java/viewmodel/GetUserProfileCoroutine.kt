/*
 * Fetches the user profile using the email and password and sets it on
 * LoginViewModel.userProfileResult.
 */
package viewmodel

class GetUserProfileCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String,
    private val password: String
) {
    suspend fun run() {
        viewModel.userProfileResult.setValue(
            viewModel.repository.getUserProfile(email, password)
        )
    }
}

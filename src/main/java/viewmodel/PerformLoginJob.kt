/*
 * Runs a login request with the email and extra parameters, storing the result in loginResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.LoginLoader
import java.util.HashMap

suspend fun performLogin(viewModel: LoginViewModel, userEmail: String, params: HashMap<String, String>) {
	viewModel.loginResult.value = safeApiCall {
		LoginLoader(viewModel.repository, userEmail, params)()
	}
}

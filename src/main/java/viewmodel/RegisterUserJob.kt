/*
 * Registers a user by passing email, password and name under the fixed "register" value, storing
 * the result in registerUserResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.UserRegistrar

suspend fun registerUser(viewModel: LoginViewModel, email: String, password: String, name: String) {
	viewModel.registerUserResult.value = safeApiCall {
		UserRegistrar(viewModel.repository, "register", hashMapOf<String, Any>("email" to email, "password" to password, "name" to name))()
	}
}

package viewmodel

import app.base.safeApiCall
import j6.RegisterUserLoader

suspend fun registerUser(viewModel: LoginViewModel, email: String, password: String, name: String) {
	// Each call replaces registerUserResult with this call's result; it is not cleared here.
	viewModel.registerUserResult.value = safeApiCall(
		RegisterUserLoader(viewModel.repository, email, password, name, null)
	)
}

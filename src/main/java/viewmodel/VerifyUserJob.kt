package viewmodel

import app.base.safeApiCall
import j6.VerifyUserLoader

suspend fun verifyUser(viewModel: LoginViewModel, email: String, verificationCode: String) {
	// The value is set and then cleared right away, so it acts as a one-shot event.
	viewModel.verifyUserResult.value = safeApiCall {
		VerifyUserLoader(viewModel.repository, email, verificationCode)()
	}
	// Reset once the result has been delivered
	viewModel.verifyUserResult.value = null
}

/*
 * Sends a forgot-password request and publishes its wrapped result on the ViewModel's LiveData.
 */
package viewmodel

import app.base.safeApiCall
import j6.ForgotPasswordCall

class ForgotPasswordCoroutine (
    private val viewModel: ForgotPasswordViewModel,
    private val email: String,
    private val deviceId: String,
    ){
    suspend fun run(

    ) {
        viewModel.forgotPasswordResult.value = safeApiCall {
        ForgotPasswordCall(viewModel.repository,email,deviceId).run()
        }

        // Resets the result right after publishing, so observers get the result and then null and
        // must ignore the null.
        viewModel.forgotPasswordResult.value = null

    }

}

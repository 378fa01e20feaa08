/*
 * Fetches a user profile and publishes the wrapped result on PaymentsViewModel's
 * userProfileResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.UserProfileCall

class UserProfileCoroutine (
    private val viewModel: PaymentsViewModel,
    private val token: String,
    private val userId: String,
    ){
    suspend fun run(

    ) {
        viewModel.userProfileResult.value = safeApiCall {
            UserProfileCall(viewModel.repository, token, userId).run()
        }

        // Cleared at once, so observers see the result followed by null.
        viewModel.userProfileResult.value = null

    }

}

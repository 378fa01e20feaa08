/*
 * Runs a password-change request and stores its wrapped result in the profile ViewModel's
 * LiveData.
 */
package viewmodel

import app.base.safeApiCall
import j6.ChangePasswordCall

class ChangePasswordCoroutine (
    private val viewModel: ProfileViewModel,
    private val newPassword: String,
    private val token: String,
    private val body: HashMap<String, Any>,

    ){
    suspend fun run(

    ) {
        // Setting value needs the main thread, so run must be called from a main-thread coroutine.
        viewModel.changePasswordLiveData.value = safeApiCall {
            ChangePasswordCall(viewModel.repository,newPassword,token,body).run()
        }

    }

}

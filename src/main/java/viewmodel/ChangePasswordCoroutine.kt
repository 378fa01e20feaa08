package viewmodel

import api.safeApiCall
import j6.ChangePasswordCall

class ChangePasswordCoroutine (
    private val viewModel: ProfileViewModel,
    private val oldPassword: String,
    private val newPassword: String,
    private val body: HashMap<String, String>,

    ){
    suspend fun run(

    ) {
        // Not cleared afterwards, so observers that subscribe again receive the last outcome.
        viewModel.changePasswordLiveData.value = safeApiCall {
            ChangePasswordCall(viewModel.repository,oldPassword,newPassword,body).run()
        }

    }

}

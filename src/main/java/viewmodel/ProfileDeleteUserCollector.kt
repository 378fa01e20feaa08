/*
 * Deletes a user through safeApiCall and stores the wrapped result in deleteUserLiveData; the
 * repository takes the password before the token.
 */
package viewmodel

import app.base.ApiRepository

suspend fun ProfileViewModel.ProfileDeleteUserCollector(
    userId: String,
    token: String,
    password: String
) {
    val result = ApiRepository.safeApiCall {
        repository.deleteUser(userId, password, token)
    }
    deleteUserLiveData.value = result
}

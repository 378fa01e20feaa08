/*
 * Sends a password change that combines the caller's body with the new password.
 */
package j6

import app.velrivo.android.network.models.changePassword.ChangePasswordData

/** Changes the customer's password. */
class ChangePasswordCall(
    private val repository: ProfileRepository,
    private val newPassword: String,
    private val token: String,
    private val body: HashMap<String, Any>
) {
    suspend fun run(): ChangePasswordData {
        // The body is copied, so adding new_password never changes the caller's map.
        val request = HashMap(body)
        // This overwrites any new_password key already present in the body.
        request["new_password"] = newPassword
        return repository.api.changePassword("change-password", repository.buildHeaders(token), request)
    }
}

/*
 * Requests a password reset for an email, sending the device id with it.
 */
package j6

import app.velrivo.android.network.models.forgotPassword.ForgotPasswordData

/** Asks for a password reset mail. */
class ForgotPasswordCall(
    private val repository: ForgotPasswordRepository,
    private val email: String,
    private val deviceId: String
) {
    /**
     * The body holds exactly two keys, email and device_id, and the headers carry no token.
     */
    suspend fun run(): ForgotPasswordData =
        repository.api.forgotPassword("forgot-password", repository.buildHeaders(), hashMapOf("email" to email, "device_id" to deviceId))
}

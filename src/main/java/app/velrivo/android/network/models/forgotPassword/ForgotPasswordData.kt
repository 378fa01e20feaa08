package app.velrivo.android.network.models.forgotPassword

/** The answer to a password-reset request. */
data class ForgotPasswordData(
    val status: String? = null,
    val message: String? = null
)

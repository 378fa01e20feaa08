package app.velrivo.android.network.models.changePassword

/** The answer to a password change. */
data class ChangePasswordData(
    val status: String? = null,
    val message: String? = null
)

package app.velrivo.android.network.models.login

/** The stored login: its token, token type and the customer's id. */
data class LoginData(
    val token_type: String = "",
    val access_token: String = "",
    val user_id: Long = 0
)

package app.velrivo.android.network.models.login

/** The stored login: its token and token type. */
data class LoginData(
    val token_type: String = "",
    val access_token: String = ""
)

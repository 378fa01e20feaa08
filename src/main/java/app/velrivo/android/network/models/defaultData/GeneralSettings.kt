package app.velrivo.android.network.models.defaultData

/** General app settings; 1 turns the login and sign-up module off. */
data class GeneralSettings(
    val disable_login_signup_module: Int? = null
)

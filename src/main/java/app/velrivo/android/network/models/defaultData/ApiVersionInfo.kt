package app.velrivo.android.network.models.defaultData

/** The endpoints of the app's own API that the app calls. */
data class ApiVersionInfo(
    val api_ams_wc_get_user_profile: ApiEndpoint? = null,
    val api_ams_wc_get_menu: ApiEndpoint? = null
)

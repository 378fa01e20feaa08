package app.velrivo.android.network.models.defaultData

/** One endpoint of the app's own API: its URL. */
data class ApiEndpoint(
    val apiUrl: String? = null
)

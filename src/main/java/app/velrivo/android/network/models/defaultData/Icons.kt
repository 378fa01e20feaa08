package app.velrivo.android.network.models.defaultData

/** The app's icon folders. */
data class Icons(
    val flaticon: String? = null
)

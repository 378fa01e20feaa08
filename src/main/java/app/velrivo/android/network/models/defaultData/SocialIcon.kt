package app.velrivo.android.network.models.defaultData

/** The folder of the social-link icons. */
data class SocialIcon(
    val default: String? = null
)

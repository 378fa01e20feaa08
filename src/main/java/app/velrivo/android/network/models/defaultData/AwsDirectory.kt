package app.velrivo.android.network.models.defaultData

/** The folders under the asset URL where the app's icons live. */
data class AwsDirectory(
    val icons: Icons? = null,
    val socialIcon: SocialIcon? = null
)

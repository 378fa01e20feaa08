package app.velrivo.android.network.models.defaultData

/** One social link of the side menu. */
data class SocialMenu(
    val social_id: Int = 0,
    val status: Int = 0,
    val item_icon: String? = null,
    val item_value: String? = null
)

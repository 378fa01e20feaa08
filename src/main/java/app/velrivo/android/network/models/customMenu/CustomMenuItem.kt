package app.velrivo.android.network.models.customMenu

/** One item of a WordPress menu, with its sub-items. */
data class CustomMenuItem(
    val ID: Int = 0,
    val title: String? = null,
    val type: String? = null,
    val `object`: String? = null,
    val post_type: String? = null,
    val url: String? = null,
    val object_id: String? = null,
    val children: List<CustomMenuItem> = emptyList()
)

package app.velrivo.android.network.models.defaultData

/** One item of a custom side menu, with its sub-items. */
data class CustomProMenus(
    val status: Int = 0,
    val item_name: String? = null,
    val item_type: String = "",
    val rest_base: String = "",
    val slug: String = "",
    val post_type: String? = null,
    val item_title: String = "",
    val web_view_url: String = "",
    val individual_selected_item_id: String = "",
    val value: String = "",
    val `object`: String = "",
    val object_id: String = "",
    val extra: String = "",
    val isEnabled: Boolean = false,
    val item_icon: String? = null,
    val item_icon_type: String? = null,
    val item_icon_flaticon_color: String? = null,
    val children: List<CustomProMenus>? = null
)

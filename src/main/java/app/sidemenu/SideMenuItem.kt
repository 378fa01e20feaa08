package app.sidemenu

/** One row of the side menu, with its sub-items. */
data class SideMenuItem(
    val id: String? = null,
    val title: String? = null,
    val iconUrl: String? = null,
    val hasIconColor: Boolean = false,
    val status: Int = 0,
    val type: String? = null,
    val selectedItemId: String? = null,
    val url: String? = null,
    val slug: String? = null,
    val postType: String? = null,
    val restBase: String? = null,
    val itemTitle: String? = null,
    val objectValue: String? = null,
    val objectId: String? = null,
    val value: String? = null,
    val extra: String? = null,
    val isEnabled: Boolean = false,
    val allIconsBlack: Boolean = false,
    @JvmField val children: ArrayList<SideMenuItem> = ArrayList(),
    @JvmField val expandDisabled: Boolean = false
)

package app.velrivo.android.network.models.defaultData

/** The side menu's configuration: its type, primary, secondary and social items, and style. */
data class Menu(
    val menu_type: String? = null,
    val custom_pro_menus: List<CustomProMenus>? = null,
    val default_menus: List<String>? = null,
    val primary_menu_status: Int? = null,
    val primary_menu: List<CustomProMenus>? = null,
    val secondary_menu_status: Int? = null,
    val secondary_menu_type: String? = null,
    val secondary_menu: List<CustomProMenus>? = null,
    val default_secondary_menu: List<String>? = null,
    val social_menu_status: Int? = null,
    val social_menu: List<SocialMenu>? = null,
    val settings: MenuSettings? = null
)

package entity

import app.velrivo.android.network.models.customMenu.CustomMenuItem

/** A cached menu item, from either menu table. */
interface CachedMenuItem {
    val id: String
    val title: String?
    val type: String?
    val objeCt: String?
    val postType: String?
    val url: String?
    val objeCtId: String?
    val children: List<CustomMenuItem>
}

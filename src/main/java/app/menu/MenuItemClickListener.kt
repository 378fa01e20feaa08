package app.menu

import app.sidemenu.SideMenuItem

/** Told when a menu row is tapped. */
fun interface MenuItemClickListener {
    fun onItemClick(item: SideMenuItem)
}

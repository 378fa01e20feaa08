package app.menu

import app.actionmenu.MenuItem2

/** Told when a menu row is tapped. */
fun interface MenuItemClickListener {
    fun onItemClick(item: MenuItem2)
}

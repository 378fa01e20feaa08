package app.menu

import android.view.View
import app.sidemenu.SideMenuItem
import app.ui.listeners.ItemHapticClickListener

/** Binds menu rows: a tap on a parent opens its sub-menu, any other tap goes to the item listener. */
class MenuController(
    @JvmField val itemListener: MenuItemClickListener?,
    @JvmField val onExpand: (SideMenuItem) -> Unit
) {
    fun bind(row: View, item: SideMenuItem) = row.setOnClickListener(ItemHapticClickListener(1, this, item))
}

// Stand-in for the vendor's view library (not available here): the sub-menu of a side-menu item, with only the members the app calls.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import app.sidemenu.SideMenuItem
import app.sidemenu.MenuListener
import app.sidemenu.MenuState

class AMSSubSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MenuRowsView(context, attrs) {
    fun setAMSSideSubMenuListener(listener: MenuListener) {
        menuListener = listener
        entries.removeAllViews()
        entries.addView(row("Back") { listener.hideSubMenu() })
    }

    /** The children of the item. */
    fun c(item: SideMenuItem, state: MenuState, hasIconColor: Boolean) {
        menuState = state
        items.removeAllViews()
        showItems(item.children)
    }
}

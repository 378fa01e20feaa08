// Stand-in for the vendor's view library (not available here): the styled slider menu, with only the members the app calls.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.graphics.toArgb
import app.sidemenu.SideMenuItem
import app.sidemenu.MenuListener
import app.sidemenu.MenuState

class AMSNewSliderMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MenuRowsView(context, attrs) {
    private val secondary = android.widget.LinearLayout(context).apply { orientation = VERTICAL }

    init { addView(secondary, 2) }

    fun setAMSSideMenuListener(listener: MenuListener) { menuListener = listener }

    fun e() = addFixedEntries()

    fun g(showLoginEntry: Boolean) = showLogin(showLoginEntry)

    /** The menu's style: its background and social links. */
    fun c(state: MenuState) {
        menuState = state
        state.backgroundColor?.colors?.firstOrNull()?.let { setBackgroundColor(it.toArgb()) }
        state.socialMenuItems.forEach { social -> entries.addView(row(social.url)) }
    }

    /** The primary and the secondary items. */
    fun h(primary: List<SideMenuItem>?, secondaryItems: List<SideMenuItem>?) {
        items.removeAllViews()
        secondary.removeAllViews()
        showItems(primary)
        showItems(secondaryItems, secondary)
    }
}

// Stand-in for the vendor's view library (not available here): the classic side menu, with only the members the app calls.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import app.sidemenu.SideMenuItem
import app.sidemenu.MenuListener
import app.ui.listeners.MultiActionClickListener

class AMSSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MenuRowsView(context, attrs) {
    fun setAMSSideMenuListener(listener: MenuListener) { menuListener = listener }

    /** The fixed entries; the title is the menu button. */
    fun d() {
        addFixedEntries()
        title.setOnClickListener(MultiActionClickListener(3, menuState, this))
    }

    fun h(showLoginEntry: Boolean) = showLogin(showLoginEntry)

    fun c(list: ArrayList<SideMenuItem>) = showItems(list)

    /** The business e-mail entry. */
    fun g(title: String, iconUrl: String, isBlack: Boolean) = entries.addView(row(title) { menuListener?.sendEmail() })

    /** The business phone entry. */
    fun e(title: String, iconUrl: String, isBlack: Boolean) = entries.addView(row(title) { menuListener?.callPhone() })

    /** The share-app entry. */
    fun i(title: String, iconUrl: String, isBlack: Boolean) = entries.addView(row(title) { menuListener?.shareApp() })
}

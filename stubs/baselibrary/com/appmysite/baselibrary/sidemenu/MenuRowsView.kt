// Stand-in for the vendor's view library (not available here): the rows that its side-menu views share.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.sidemenu.SideMenuItem
import app.menu.MenuController
import app.sidemenu.MenuListener
import app.sidemenu.MenuState

/** A vertical list: a title, the item rows, the fixed entries, and the version at the foot. */
open class MenuRowsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField var menuListener: MenuListener? = null
    var menuState = MenuState()
    protected val title = row("")
    protected val items = LinearLayout(context).apply { orientation = VERTICAL }
    protected val entries = LinearLayout(context).apply { orientation = VERTICAL }
    private val version = row("")

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(title)
        addView(items)
        addView(entries)
        addView(version)
    }

    fun setTitleName(name: String) { title.text = name }

    fun setVersion(text: String) { version.text = text }

    protected fun row(text: String, onClick: (() -> Unit)? = null) = TextView(context).apply {
        this.text = text
        setTextColor(Color.BLACK)
        setPadding(32, 24, 32, 24)
        onClick?.let { action -> setOnClickListener { action() } }
    }

    /** Rows of the given items: a parent opens its sub-menu, any other item goes to the listener. */
    protected fun showItems(list: List<SideMenuItem>?, into: LinearLayout = items) {
        val controller = MenuController({ item -> menuListener?.onItemClick(item) }) { item -> menuListener?.showSubMenu(item, menuState, item.hasIconColor) }
        list?.forEach { item -> into.addView(row(item.title ?: "").also { controller.bind(it, item) }) }
    }

    /** The fixed entries: close, support, about. */
    protected fun addFixedEntries() {
        title.setOnClickListener { menuListener?.onMenuButtonClick() }
        entries.addView(row("Support") { menuListener?.openSupport() })
        entries.addView(row("About") { menuListener?.openAbout() })
    }

    protected fun showLogin(show: Boolean) {
        if (show) entries.addView(row("Login") { menuListener?.openLogin() })
    }

    /** Opened from the bottom bar: the title does not close it. */
    fun f() = title.setOnClickListener(null)
}

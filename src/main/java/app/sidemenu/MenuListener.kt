package app.sidemenu

import app.menu.MenuItemClickListener

/** What the side menu asks of its host screen. */
interface MenuListener : MenuItemClickListener {
    fun showSubMenu(item: SideMenuItem, menu: MenuState, hasIconColor: Boolean)
    fun hideSubMenu()
    fun openLogin()
    fun openSupport()
    fun openAbout()
    fun callPhone()
    fun sendEmail()
    fun closeMenu()
    fun shareApp()

    /** The menu's own menu button closes it. */
    fun onMenuButtonClick() = closeMenu()
}

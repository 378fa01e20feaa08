package app.config

import app.theme.ThemeHelper

/** App-wide switches: offline mode, the Room cache of posts and menus, and the status-bar theme colour. */
object AppConfig {
    var isOfflineMode: Boolean = false
    var offlineCacheEnabled: Boolean = true
    var themeColor: Int = 0

    fun setThemeColor(hex: String, alpha: String) {
        themeColor = ThemeHelper.parseColorWithAlpha(hex, alpha.toFloat())
    }
}

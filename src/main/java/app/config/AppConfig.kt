package app.config

import app.theme.ThemeHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import model.ThemeData

/** App-wide switches: offline mode, the Room cache of posts and menus, and the status-bar theme colour. */
object AppConfig {
    var isOfflineMode: Boolean = false
    var offlineCacheEnabled: Boolean = true
    var themeColor: Int = 0

    fun setThemeColor(hex: String, alpha: String) {
        themeColor = ThemeHelper.parseColorWithAlpha(hex, alpha.toFloat())
    }

    /** The theme's button colour setting, applied by the checkout screens. */
    var buttonTheme: ThemeData? = null

    fun applyAppData(appData: JsonObject) {
        buttonTheme = Gson().fromJson(appData, ThemeData::class.java)
    }
}

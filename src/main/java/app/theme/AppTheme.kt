package app.theme

import androidx.compose.ui.graphics.Color
import model.ThemeData

/** The app's colours for the current theme mode, taken from the active theme where it has them. */
object AppTheme {
    var currentMode: ThemeHelper.ThemeMode = ThemeHelper.ThemeMode.LIGHT

    fun resolveTheme(theme: ThemeData?): ThemeData? = theme ?: ThemeHelper.fallbackTheme

    private fun themeColor(index: Int, light: Long, dark: Long): Color {
        val item = ThemeHelper.activeTheme?.colorTheme?.getOrNull(index)
        if (item != null) return Color(ThemeHelper.parseItemColor(item))
        return Color(if (currentMode == ThemeHelper.ThemeMode.DARK) dark else light)
    }

    fun primaryColor(): Color = themeColor(0, 0xFF3064F9, 0xFF5A82FA)

    fun secondaryColor(): Color = themeColor(1, 0xFFFFFFFF, 0xFF1E1E1E)

    fun accentColor(): Color = themeColor(2, 0xFFDEDEDE, 0xFF4A4A4A)
}

package model

/** A theme from the app settings: its list of colours. */
data class ThemeData(
    var colorTheme: List<ThemeColor>? = null
) {
    val themeItems: List<ThemeColor>? get() = colorTheme
}

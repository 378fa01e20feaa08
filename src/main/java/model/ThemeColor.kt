package model

/** One theme colour: a "#RRGGBB" value and its opacity. */
data class ThemeColor(
    var colorValue: String? = null,
    var opacity: Float? = null
)

package app.theme

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.velrivo.android.R
import model.ThemeColor

/** The fixed colours of the sheets and buttons, by theme mode. */
object ThemeColors {
    /** The current theme mode, kept by ThemeHelper.setTheme. */
    @JvmField var themeMode: ThemeHelper.ThemeMode = ThemeHelper.ThemeMode.LIGHT
    val mode: ThemeHelper.ThemeMode get() = themeMode

    val colorLight = Color(0xFFFFFFFF)
    val colorDark = Color(0xFF1E1E1E)
    val titleLight = Color(0xFF1A1A1A)
    val descLight = Color(0xFF6F6F6F)
    val borderLight = Color(0xFFDEDEDE)
    val cancelLight = Color(0xFF333333)
    val greyDark = Color(0xFFA0A0A0)

    fun textColor(): Color = if (mode == ThemeHelper.ThemeMode.DARK) colorLight else titleLight

    /** The button gradient: the theme's primary colour, dimmed at the start in dark mode. */
    fun buttonColors(mode: ThemeHelper.ThemeMode): List<Color> {
        val primary = AppTheme.primaryColor()
        return if (mode == ThemeHelper.ThemeMode.DARK) listOf(primary.copy(alpha = 0.85f), primary) else listOf(primary, primary)
    }

    /** White or black text, whichever reads on the given button colour (white when none is given). */
    fun buttonTextColor(item: ThemeColor?): Color {
        if (item == null) return Color.White
        val background = Color(ThemeHelper.parseItemColor(item))
        return if (background.red * 0.299f + background.green * 0.587f + background.blue * 0.114f > 0.6f) Color.Black else Color.White
    }

    val darkBackground = Color(0xFF121212)
    val lightBackground = Color(0xFFF7F7F7)
    val darkSurface = colorDark
    val lightSurface = colorLight
    val darkPrimaryText = colorLight
    val lightPrimaryText = titleLight
    val lightDivider = borderLight
    val darkHint = greyDark
    val lightHint = descLight
    val darkIcon = colorLight
    val lightIcon = cancelLight

    fun screenBackground(): Color = if (mode == ThemeHelper.ThemeMode.DARK) darkBackground else lightBackground

    fun noInternetImage(): Int = R.drawable.ic_no_internet

    fun radioUncheckedIcon(): Int = R.drawable.ic_radio_unchecked

    /** The background behind an image until it shows. */
    fun imageBackground(): Color = if (mode == ThemeHelper.ThemeMode.DARK) colorDark else borderLight

    @DrawableRes fun placeholderImage(): Int = R.drawable.ic_page_placeholder

    @DrawableRes fun errorImage(): Int = R.drawable.ic_page_error

    @DrawableRes fun openedHeaderIcon(): Int = R.drawable.ic_header_opened

    @DrawableRes fun closedHeaderIcon(): Int = R.drawable.ic_header_closed

    /** The post list's palette. */
    val darkTextColor = Color(0xFFF2F2F2)
    val titleTextColor = titleLight
    val subtitleTextColor = cancelLight
    val darkCaptionColor = greyDark
    val lightCaptionColor = descLight
    val accentColor: Color get() = AppTheme.primaryColor()
    val darkLinkColor = Color(0xFF8AB4F8)
    val lightLinkColor = Color(0xFF1A73E8)
    val darkBorderColor = Color(0xFF3A3A3A)
    val lightBorderColor = borderLight

    /** The same palette under the names the product cards read. */
    val darkText = darkTextColor
    val lightText = titleTextColor
    val darkMutedText = darkCaptionColor
    val lightMutedText = lightCaptionColor
    val darkAccent: Color get() = accentColor
    val lightAccent: Color get() = accentColor
    val darkBorder = darkBorderColor
    val lightBorder = lightBorderColor

    fun cardBackgroundColor(): Color = if (mode == ThemeHelper.ThemeMode.DARK) colorDark else colorLight

    fun featuredIconColor(): Color = AppTheme.primaryColor()

    /** The product cards' discount tag and stock badge. */
    val discountBackground = Color(0xFFE53935)
    val inStockText = Color(0xFF2E7D32)
    val outOfStockText = Color(0xFFC62828)

    fun stockBackground(inStock: Boolean): Color = if (inStock) Color(0xFFE8F5E9) else Color(0xFFFFEBEE)

    /** The colour a "#rrggbb" text names; the mode's default when it names none. */
    fun colorFromHex(dark: Color, light: Color, hex: String): Color =
        runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrElse { if (mode == ThemeHelper.ThemeMode.DARK) dark else light }
}

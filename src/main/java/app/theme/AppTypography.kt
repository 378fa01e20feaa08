/*
 * Every font accessor except secondaryFont returns the family built from the regular font
 * resource. secondaryFont is the platform default.
 */
package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import app.velrivo.android.R

/** The app's fonts. */
object AppTypography {
    val primaryFont: FontFamily = FontFamily(Font(R.font.axiforma_regular))
    val secondaryFont: FontFamily = FontFamily.Default
    val fontFamily: FontFamily = primaryFont
    val body: FontFamily = primaryFont

    fun regular(): FontFamily = primaryFont

    fun medium(): FontFamily = primaryFont
}

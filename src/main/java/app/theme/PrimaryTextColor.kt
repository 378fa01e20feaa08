package app.theme

import androidx.compose.ui.graphics.Color

/** The colour of titles on the app's screens, by theme mode. */
fun primaryTextColor(): Color = ThemeColors.textColor()

package app.theme

import androidx.compose.ui.graphics.Color

/** The colours ThemeHelper.setTheme last applied. */
object ThemeState {
    var primaryColor: Color = AppTheme.primaryColor()
    var secondaryColor: Color = AppTheme.secondaryColor()
    var accentColor: Color = AppTheme.accentColor()
}

package app.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The colours ThemeHelper.setTheme last applied. */
object ThemeState {
    var primaryColor: Color = AppTheme.primaryColor()
    var secondaryColor: Color = AppTheme.secondaryColor()
    var accentColor: Color = AppTheme.accentColor()

    /** The background behind an image until it shows. */
    val placeholderColor: Color get() = ThemeColors.imageBackground()

    /** The spinner shown while a list loads. */
    @Composable
    fun LoadingContent() = Box(Modifier.fillMaxWidth().padding(16.dp), Alignment.Center) { CircularProgressIndicator(color = primaryColor) }
}

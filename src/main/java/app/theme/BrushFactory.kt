package app.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** A horizontal gradient over the given colours (a plain fill for one colour). */
object BrushFactory {
    fun fromColors(colors: List<Color>): Brush =
        if (colors.size == 1) SolidColor(colors[0]) else Brush.horizontalGradient(colors)
}

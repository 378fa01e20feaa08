package app.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

/**
 * composed keeps the remembered transition separate for each modified element.
 */
fun Modifier.shimmerModifier(
    angle: Float,
    initialOffset: Int,
    gradientWidth: Int,
): Modifier = composed {

    // Fade the accent color in and out across the gradient
    val baseColor = AppTheme.accentColor()
    // The accent is fully opaque at the center of the band and fades to transparent at both edges.
    val shimmerColors = listOf(
        baseColor.copy(alpha = 0.0f),
        baseColor.copy(alpha = 0.3f),
        baseColor.copy(alpha = 1.0f),
        baseColor.copy(alpha = 0.3f),
        baseColor.copy(alpha = 0.0f)
    )
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // Sweeps from 0 to initialOffset + gradientWidth over initialOffset ms, then restarts; 1000
    // and 300 give 0 to 1300 each second.
    val translateAnimation = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = (initialOffset + gradientWidth).toFloat(),
        animationSpec = infiniteRepeatable(
            tween(initialOffset, easing = LinearEasing),
            RepeatMode.Restart
        ),
        label = "Shimmer loading animation",
    )

    var brush: Pair<Offset, Offset>
    // The band spans gradientWidth on x, and angle offsets y; for RTL it is mirrored and sweeps
    // from right to left.
    if (ThemeHelper.isRtl) {
        brush = (Offset(initialOffset + gradientWidth - translateAnimation.value, 0f) to Offset(
            initialOffset - translateAnimation.value,
            angle
        ))
    } else {
        brush = (Offset(translateAnimation.value - gradientWidth, 0f) to Offset(
            translateAnimation.value,
            angle
        ))
    }

    background(
        brush = Brush.linearGradient(
            colors = shimmerColors,
            start = brush.first,
            end = brush.second
        )
    )
}

/** The shimmer shown on a placeholder while its content loads. */
fun Modifier.loadingEffect(): Modifier = shimmerModifier(1000f, 1000, 300)

/** The loading shimmer that the lists draw over an image while it loads. */
fun Modifier.shimmerEffect(): Modifier = shimmerModifier(angle = 0f, initialOffset = 1000, gradientWidth = 300)

/*
 * Draws a dashed horizontal line at the canvas's top edge, spanning its full width, in the
 * fragment's dash color.
 */
package app.checkout

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

class CanvasDashedLineDrawerP(
    private val fragment: BillingFragment,
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        // A stroke width of 0 gives a hairline, and the intervals draw 10 px on, then 10 px off,
        // with zero phase offset.
        p1.drawLine(
            color = fragment.dashColor,
            start = Offset(0f, 0f),
            end = Offset(x = p1.size.width, y = 0f),
            strokeWidth = 0f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f),
        )
    }
}

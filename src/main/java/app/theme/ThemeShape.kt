/*
 * Gives buttons corners rounded by 6 dp; each call builds a new shape.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The app's button shape. */
object ThemeShape {
    fun buttonShape(): Shape = RoundedCornerShape(6.dp)
}

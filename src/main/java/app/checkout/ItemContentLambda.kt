/*
 * Composable content for a lazy-list item that draws a padded, fixed-height rounded box in the
 * card color with the loading effect applied. The item scope and index are not used.
 */
package app.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.loadingEffect as placeholderEffect

// Lazy list item: a rounded box filled with the card color
class ItemContentLambda(
    // Packed value of the card's background color
    val cardColor: Long
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p0: LazyItemScope, p1: Int) {
        // Padding comes before height, so the box itself is 103.7 dp tall. With the 16 dp bottom
        // padding the item takes 119.7 dp, and it is also inset 16 dp at the start.
        val modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 16.dp).height(103.7.dp)
        // Color(ULong) reads cardColor as packed Compose color bits, not as an ARGB Int.
        // RoundedCornerShape(10) means 10 percent corners, not 10 dp.
        Box(
            modifier
                .background(
                    color = Color(cardColor.toULong()),
                    shape = RoundedCornerShape(10)
                )
                .placeholderEffect()
        )
    }
}

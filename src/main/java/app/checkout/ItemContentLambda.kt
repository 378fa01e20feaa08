package app.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.placeholderEffect
import kotlin.jvm.internal.Lambda

// Lazy list item: a rounded box filled with the card color
class ItemContentLambda(
    // Packed value of the card's background color
    val cardColor: Long
) : Lambda<Any>(4), Function4<Any?, Any?, Any?, Any?, Any> {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as Composer
        // Throws if the fourth argument is not an Int.
        val changed = p3 as Int

        // Skips redrawing only when the composer allows skipping and the changed flags match;
        // otherwise the item is emitted again.
        if ((changed and 0x281) == 128 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = androidx.compose.foundation.layout.g_2.n(
                Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 16.dp),
                103.7f
            )
            c0.i_2.a(
                modifier
                    .background(
                        color = Color(cardColor.toULong()),
                        shape = i0.g_2.a(10)
                    )
                    .placeholderEffect(),
                composer,
                0
            )
        }

        return Unit
    }
}

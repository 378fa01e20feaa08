/*
 * Fills a Compose dropdown with one row per string, each drawn with the fragment's
 * itemBackgroundColor and a DropdownItemLabelContent label. Every row's click handler is a
 * DropdownItemClickAction sharing the same selection, expanded and text states.
 */
package app.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** One dropdown entry per item, in list order; a click selects the item and closes the menu. */
class DropdownMenuContent(
    private val items: ArrayList<String>,
    private val selectedItem: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val text: MutableState<String>,
    private val fragment: BillingFragment
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // remember is keyed on the item and the three states, so a row's handler is reused across
        // recompositions and rebuilt only when one of them changes.
        items.forEach { item ->
            DropdownMenuItem(
                onClick = remember(selectedItem, item, expanded, text) { DropdownItemClickAction(selectedItem, item, expanded, text) },
                modifier = Modifier.background(fragment.itemBackgroundColor),
                content = DropdownItemLabelContent(item, fragment)
            )
        }
    }
}

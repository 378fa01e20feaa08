/*
 * Builds one dropdown menu item for each string in the shared list. Each item gets the fragment's
 * background color, a text content built from that string, and a click handler that shares the
 * selection and expanded states.
 */
package app.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.util.ArrayList

class DropdownMenuItemsContent(
    private val list: MutableState<ArrayList<String>>,
    private val state: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val fragment: BillingFragment,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Reading list.value here recomposes the menu when a new list is assigned to the state,
        // but changes made in place to the same ArrayList are not observed. An empty list renders
        // no items.
        list.value.forEach { item ->
            DropdownMenuItem(
                // keyed on the captured values so the handler survives recomposition
                onClick = remember(state, item, expanded) {
                    DropdownItemClickHandler(
                        state = state,
                        item = item,
                        expanded = expanded,
                    )
                },
                modifier = Modifier.background(fragment.dropdownBackgroundColor),
                content = DropdownItemContent(
                    item = item,
                    fragment = fragment
                )
            )
        }
    }
}

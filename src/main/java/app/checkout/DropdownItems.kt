package app.checkout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** A dropdown entry's click: the item becomes the chosen value and the menu closes. */
class DropdownItemClickHandler(
    private val state: MutableState<String>,
    private val item: String,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = item
        expanded.value = false
    }
}

/** The same click for a menu that also shows the chosen text. */
class DropdownItemClickAction(
    private val selectedItem: MutableState<String>,
    private val item: String,
    private val expanded: MutableState<Boolean>,
    private val text: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedItem.value = item
        text.value = item
        expanded.value = false
    }
}

/** A dropdown entry's label in the form's text colour. */
class DropdownItemContent(private val item: String, private val fragment: BillingFragment) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) = Text(text = item, color = fragment.textColor)
}

typealias DropdownItemLabelContent = DropdownItemContent

/** The callbacks the adapters hand values to. */
typealias BooleanCallback = (Boolean) -> Unit
typealias StringCallback = (String) -> Unit

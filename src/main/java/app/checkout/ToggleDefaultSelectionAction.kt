/*
 * Flips the fragment's autoFillEnabled flag and mirrors the new value into the Compose state, so
 * the UI redraws.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class ToggleDefaultSelectionAction(
    private val fragment: AddressFragment,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        fragment.autoFillEnabled = !fragment.autoFillEnabled
        state.value = fragment.autoFillEnabled
    }
}

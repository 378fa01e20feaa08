/*
 * Flips the fragment's isChecked and the UI flag together; BillingFormSubmitAction reads isChecked
 * to choose update or save.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class ToggleFlagAction(
    private val fragment: BillingFragment,
    private val flag: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        fragment.isChecked = !fragment.isChecked
        flag.value = !flag.value
    }
}

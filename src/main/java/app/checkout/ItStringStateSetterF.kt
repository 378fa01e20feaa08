/*
 * Stores every string it receives in the shared state, as is, without validation.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class ItStringStateSetterF(
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        state.value = it
    }
}

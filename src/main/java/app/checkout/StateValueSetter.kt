/*
 * Writes each received string into a Compose mutable state, so composables reading that state
 * recompose.
 */
package app.checkout

import androidx.compose.runtime.MutableState

internal class StateValueSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}

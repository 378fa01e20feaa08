/*
 * Stores each string passed in as the state's new value, unchecked.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class StringStateSetter(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(string: String) {
        state.value = string
    }
}

/*
 * Sets the state to each string it receives, with no trimming or validation.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class TextStateSetter(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(string: String) {
        state.value = string
    }
}

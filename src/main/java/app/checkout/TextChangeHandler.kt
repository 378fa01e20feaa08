/*
 * Replaces the state's value with each new text, with no checks.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class TextChangeHandler(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        state.value = it
    }
}

/*
 * Writes every received string into the state as is, without trimming.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class StringStateSetterAlt(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(string: String) {
        state.value = string
    }
}

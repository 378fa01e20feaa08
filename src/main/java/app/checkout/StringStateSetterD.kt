/*
 * Assigns every string it is given to the shared state, applying no filter at all.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class StringStateSetterD(
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(string: String) {
        state.value = string
    }
}

/*
 * Copies each incoming string into the state unchanged, triggering recomposition.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class TextChangeHandlerIt(
    private val state: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        state.value = it
    }
}

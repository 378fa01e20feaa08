package app.checkout

import androidx.compose.runtime.MutableState as h1_2

class StringStateSetter(
    private val state: h1_2<String>
) : (String) -> Unit {

    /**
     * Writes the string straight into the state, untrimmed and unchecked.
     */
    override fun invoke(string: String) {
        state.value = string
    }
}

package app.checkout

import androidx.compose.runtime.MutableState as h1_2

class TextStateSetter(
    private val state: h1_2<String>
) : (String) -> Unit {

    /**
     * Replaces the state value with the given string as-is.
     */
    override fun invoke(string: String) {
        state.value = string
    }
}

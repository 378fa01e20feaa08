package app.checkout

import androidx.compose.runtime.MutableState as h1_2

class StringStateSetterAlt(
    private val state: h1_2<String>
) : (String) -> Unit {

    /**
     * Writes the string into the state unchanged, even when it is empty.
     */
    override fun invoke(string: String) {
        state.value = string
    }
}

package app.checkout

import androidx.compose.runtime.MutableState as h1_2

class TextChangeHandlerIt(
    private val state: h1_2<String>
) : (String) -> Unit {

    /**
     * Stores each new string as given, with no trimming or checks.
     */
    override fun invoke(it: String) {
        state.value = it
    }
}

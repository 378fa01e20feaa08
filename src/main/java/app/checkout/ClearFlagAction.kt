package app.checkout

import androidx.compose.runtime.MutableState as h1_2

class ClearFlagAction(
    private val flag: h1_2<Boolean>
) : () -> Unit {

    /**
     * Sets the flag to false every time, so calling it again is harmless.
     */
    override fun invoke() {
        flag.value = false
    }
}

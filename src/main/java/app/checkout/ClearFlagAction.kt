package app.checkout

import s0.h1_2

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

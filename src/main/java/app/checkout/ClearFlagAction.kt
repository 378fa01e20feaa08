/*
 * Sets the shared Boolean state to false each time it runs.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class ClearFlagAction(
    private val flag: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        flag.value = false
    }
}

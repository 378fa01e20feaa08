/*
 * Replaces the held Compose state's value with each string passed to invoke.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class AddressCountryStateSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(p0: String) {
        state.value = p0
    }
}

/*
 * Writes every string it receives into the held Compose state, replacing its previous value.
 */
package app.checkout

import androidx.compose.runtime.MutableState

class AddressPhoneStateSetter(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(p0: String) {
        state.value = p0
    }
}

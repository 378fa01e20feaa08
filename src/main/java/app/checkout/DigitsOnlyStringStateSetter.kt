/*
 * Lets a string state take new input only when that input is all digits.
 */
package app.checkout

import android.text.TextUtils
import androidx.compose.runtime.MutableState

class DigitsOnlyStringStateSetter(
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(string: String) {
        // An empty string passes, so clearing still works, while "12a" keeps the old value.
        if (TextUtils.isDigitsOnly(string)) state.value = string
    }
}

package app.checkout

import androidx.compose.runtime.MutableState
import java.util.ArrayList

class ExpandedToggleSetter(
    private val list: MutableState<ArrayList<String>>,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With an empty list the menu state is left unchanged, so an empty menu never opens.
        if (list.value?.isNotEmpty() == true) {
            // flips the flag: true becomes false and false becomes true
            expanded.value = expanded.value == true.not()
        }
    }
}

/*
 * Function object that writes every string it receives into the given mutable state.
 */
package app.pages.ui

import androidx.compose.runtime.MutableState

class FilterTextSetter(val filterText: MutableState<String>) : (String) -> Unit {

    override fun invoke(value: String) {
        filterText.value = value
    }
}

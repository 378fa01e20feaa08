/*
 * Writes each string it is called with into a nullable mutable state.
 */
package app.pages.ui

import androidx.compose.runtime.MutableState

class SearchTextSetter(val searchText: MutableState<String?>) : (String) -> Unit {

    override fun invoke(value: String) {
        searchText.value = value
    }
}

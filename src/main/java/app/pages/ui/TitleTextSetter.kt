/*
 * Writes each string it is called with into the title state.
 */
package app.pages.ui

import androidx.compose.runtime.MutableState

class TitleTextSetter(val titleText: MutableState<String>) : (String) -> Unit {

    override fun invoke(value: String) {
        titleText.value = value
    }
}

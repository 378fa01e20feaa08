/*
 * Writes each received text into the held state, so composables reading it recompose.
 */
package app.pages.ui

import androidx.compose.runtime.MutableState

internal class TextValueSetter(
    private val textState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        textState.value = text
    }
}

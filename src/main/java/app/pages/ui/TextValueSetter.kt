package app.pages.ui

import s0.h1_2

internal class TextValueSetter(
    private val textState: h1_2<String>
) : (String) -> Unit {
    /**
     * Writes the text into the state that PageTitleText reads for display.
     */
    override fun invoke(text: String) {
        textState.setValue(text)
    }
}

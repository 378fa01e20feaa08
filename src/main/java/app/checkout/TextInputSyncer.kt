/*
 * Puts each string into the text input, then forwards the same string to onChange.
 */
package app.checkout

import com.google.android.material.textfield.TextInputEditText

class TextInputSyncer(
    private val textInput: TextInputEditText,
    private val onChange: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(p0: String) {
        textInput.setText(p0)
        onChange(p0)
    }
}

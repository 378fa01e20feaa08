/*
 * Puts the received string into the text field, then passes the same string on to the change
 * callback.
 */
package app.checkout

import android.widget.EditText

internal class TextFieldBinder(
    private val textField: EditText,
    private val onTextChanged: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(value: String) {
        textField.setText(value)
        onTextChanged(value)
    }
}

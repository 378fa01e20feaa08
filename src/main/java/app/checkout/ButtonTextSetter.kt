/*
 * Sets the wrapped Button's label to each string it receives.
 */
package app.checkout

import android.widget.Button

class ButtonTextSetter(private val button: Button) : (String) -> Unit {
    override fun invoke(p0: String) {
        button.text = p0
    }
}

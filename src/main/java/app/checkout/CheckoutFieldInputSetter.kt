/*
 * Stores each received string as the wrapped checkout field's user input, overwriting the previous
 * value.
 */
package app.checkout

import app.velrivo.android.network.models.checkoutFields.CustomCheckoutField

internal class CheckoutFieldInputSetter(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(value: String) {
        field.userInput = value
    }
}

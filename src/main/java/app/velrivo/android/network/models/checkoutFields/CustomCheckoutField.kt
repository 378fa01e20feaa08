package app.velrivo.android.network.models.checkoutFields

/** An extra checkout field, with the text the customer typed into it. */
data class CustomCheckoutField(
    var userInput: String = ""
)

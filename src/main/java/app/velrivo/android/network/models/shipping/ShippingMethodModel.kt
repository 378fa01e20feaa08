package app.velrivo.android.network.models.shipping

/** The destination sent to get the shipping methods of a zone. */
data class ShippingMethodModel(
    val country: String? = null,
    val state: String? = null,
    val postcode: String? = null,
    val city: String? = null
)

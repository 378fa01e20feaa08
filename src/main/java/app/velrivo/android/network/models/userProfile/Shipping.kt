package app.velrivo.android.network.models.userProfile

/** The customer's shipping address. */
data class Shipping(
    val address_1: String? = null,
    val address_2: String? = null,
    val city: String? = null,
    val company: String = "",
    val country: String? = null,
    val first_name: String = "",
    val last_name: String = "",
    val postcode: String? = null,
    val state: String? = null
)

package app.velrivo.android.network.models.userProfile

/** The customer's billing address. */
data class Billing(
    val address_1: String? = null,
    val address_2: String? = null,
    val city: String? = null,
    val company: String? = null,
    val country: String? = null,
    val email: String = "",
    val first_name: String = "",
    val last_name: String = "",
    val phone: String = "",
    val postcode: String? = null,
    val state: String? = null
)

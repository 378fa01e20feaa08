package app.velrivo.android.network.models.payments

/** One payment method the store offers. */
data class PaymentMethodResponse(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val enabled: Boolean = false
)

package app.velrivo.android.network.models.order

/** The created order: where to pay for it, and its total as the server computed it. */
data class CreateOrderResponse(
    val order_checkout_payment_url: String? = null,
    val payment_url: String? = null,
    val id: Long = 0,
    val line_items: List<LineItem> = emptyList(),
    val total: String? = null
)

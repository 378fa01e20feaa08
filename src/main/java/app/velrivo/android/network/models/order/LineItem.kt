package app.velrivo.android.network.models.order

/** One line of an order: the product it is for. */
data class LineItem(
    val product_id: Long = 0,
    val name: String? = null
)

package app.velrivo.android.network.models.cart

/** The cart lines sent to the store to check stock and prices. */
data class VerifyCartItems(
    val line_items: List<CartProductItem> = emptyList()
)

package app.velrivo.android.network.models.cart

import app.velrivo.android.network.models.asyncDashboard.Value

/** One line of the local cart: the product id, its variation, the quantity as text and the product it came from. */
data class CartProductItem(
    val id: Long = 0,
    val variationId: String? = null,
    val quantity: String = "",
    val originalProduct: Value? = null
)

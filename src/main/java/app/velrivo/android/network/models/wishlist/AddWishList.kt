package app.velrivo.android.network.models.wishlist

/** The product to add to the wishlist. */
data class AddWishList(
    val product_id: Long = 0
)

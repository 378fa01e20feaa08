package app.velrivo.android.network.models.shipping

/** A coupon offered for the cart. */
data class Coupons(
    val code: String? = null,
    val amount: String? = null,
    val discount_type: String? = null
)

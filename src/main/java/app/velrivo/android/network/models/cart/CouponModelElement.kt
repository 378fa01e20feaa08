package app.velrivo.android.network.models.cart

/** A store coupon, as the coupon check returns it. */
data class CouponModelElement(
    val id: Long = 0,
    val code: String? = null,
    val amount: String? = null,
    val discount_type: String? = null,
    val date_expires: String? = null
)

package app.velrivo.android.network.models.cart

/** The coupons offered for the cart's products. */
data class CouponsAppliedProduct(
    val coupons: List<CouponProperties> = emptyList()
) {
    /** One offered coupon: its code. */
    data class CouponProperties(
        val code: String = ""
    )
}

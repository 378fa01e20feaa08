package app.velrivo.android.network.models.rewards

/** The points the customer wants to redeem, sent to get the discount they buy. */
data class EffectiveRewardsDiscountModel(
    val points: Int = 0,
    val cart_total: String? = null
)

package app.velrivo.android.network.models.rewards

/** The discount a number of points buys. */
data class RewardDiscountModel(
    val points: Int = 0,
    val discount: String? = null
)

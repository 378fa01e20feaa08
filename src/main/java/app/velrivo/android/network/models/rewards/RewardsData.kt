package app.velrivo.android.network.models.rewards

/** The customer's reward points and what they are worth. */
data class RewardsData(
    val points: Int = 0,
    val points_value: String? = null
)

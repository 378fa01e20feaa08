package app.velrivo.android.network.models.userProfile

/** The customer's profile: the billing and shipping addresses. */
data class UserProfileData(
    val billing: Billing? = null,
    val shipping: Shipping? = null
)

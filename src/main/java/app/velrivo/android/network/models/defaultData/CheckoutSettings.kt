package app.velrivo.android.network.models.defaultData

/** Checkout settings; 1 shows the update-profile toggle on checkout. */
data class CheckoutSettings(
    val show_update_profile_toggle_on_checkout: Int? = null
)

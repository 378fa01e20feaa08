package app.velrivo.android.network.models.defaultData

/** The app's settings: general, checkout, menu and customer information. */
data class AppSettings(
    val general_settings: GeneralSettings? = null,
    val checkout_settings: CheckoutSettings? = null,
    val menu: Menu? = null,
    val customer_information: CustomerInformation? = null
)

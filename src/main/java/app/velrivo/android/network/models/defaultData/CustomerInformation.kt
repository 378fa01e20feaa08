package app.velrivo.android.network.models.defaultData

/** The business e-mail, phone and share-app entries of the side menu (flags are 1 for on). */
data class CustomerInformation(
    val enable_customer_information_bool: Int? = null,
    val enable_business_email_bool: Int? = null,
    val business_email_title: String? = null,
    val business_email_value: String? = null,
    val business_email_icon: String? = null,
    val business_email_iconcolor: String? = null,
    val enable_business_phone_bool: Int? = null,
    val business_phone_title: String? = null,
    val business_phone_value: String? = null,
    val business_phone_icon: String? = null,
    val business_phone_iconcolor: String? = null,
    val enable_share_app_bool: Int? = null,
    val share_app_title: String? = null,
    val share_app_value: String? = null,
    val share_app_icon: String? = null,
    val share_app_iconcolor: String? = null
)

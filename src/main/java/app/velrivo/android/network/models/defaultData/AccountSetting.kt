package app.velrivo.android.network.models.defaultData

/** One WooCommerce account setting: its id and value ("yes" or "no"). */
data class AccountSetting(
    val id: String? = null,
    val value: String? = null
)

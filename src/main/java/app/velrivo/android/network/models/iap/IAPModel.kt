package app.velrivo.android.network.models.iap

/** An in-app purchase sent for verification. */
data class IAPModel(
    val product_id: String? = null,
    val purchase_token: String? = null,
    val order_id: String? = null
)

package app.velrivo.android.network.models.asyncDashboard

/** One dashboard item (a product, post or page); a cart line keeps the product it was added from. */
data class Value(
    val type: String? = null,
    val sold_individually: Boolean = false,
    val id: Long = 0,
    val name: String? = null,
    val price: String? = null
)

package app.velrivo.android.network.models.defaultData

/** The store's default data: its default language among others. */
data class DefaultData(
    val language: String? = null
)

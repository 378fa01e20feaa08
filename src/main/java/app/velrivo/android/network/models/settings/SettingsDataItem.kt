package app.velrivo.android.network.models.settings

/** One store setting: its id and its value (text or a list of texts). */
data class SettingsDataItem(
    val id: String? = null,
    val value: Any? = null
)

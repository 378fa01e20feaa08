package app.velrivo.android.network.models.defaultData

/** The app's theme: its settings and its base style. */
data class Theme(
    val app_settings: AppSettings? = null,
    val base_style: BaseStyle? = null
)

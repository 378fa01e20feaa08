package app.velrivo.android.network.models.defaultData

/** The theme's base style: the header app name and the button colour. */
data class BaseStyle(
    val header_app_name: String? = null,
    val button_color: String? = null,
    val button_color_object: ColorObject? = null
)

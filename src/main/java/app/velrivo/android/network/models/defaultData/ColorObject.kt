package app.velrivo.android.network.models.defaultData

import com.google.gson.JsonObject

/** A themed colour: its raw colour data, handed on to the theme code. */
data class ColorObject(
    val app_data: JsonObject? = null
)

package app.theme

import androidx.compose.ui.graphics.Color
import com.google.gson.Gson
import com.google.gson.JsonObject
import model.ThemeData

/** The colours of one colour setting, in order (a gradient has several). */
data class ThemeColorSet(val colors: List<Color>?)

/** A colour setting's app data ({"colorTheme": [{"colorValue": "#RRGGBB", "opacity": 1}]}) as colours. */
fun JsonObject?.toThemeColors(): ThemeColorSet {
    val theme = this?.let { Gson().fromJson(it, ThemeData::class.java) }
    return ThemeColorSet(theme?.colorTheme?.map { Color(ThemeHelper.parseItemColor(it)) })
}

/*
 * Room type converters that store the nested post fields and the menu items' children lists as
 * JSON text and read them back. The object converters pass null through both ways, while the list
 * pair takes and returns only non-null values.
 */
package entity

import androidx.room.TypeConverter
import app.velrivo.android.network.models.commonModel.Content
import app.velrivo.android.network.models.commonModel.Excerpt
import app.velrivo.android.network.models.customMenu.CustomMenuItem
import app.velrivo.android.network.models.postDetailResponse.Embedded
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Stores the cached posts' and menus' nested fields as JSON. */
class Converters {
    /**
     * One Gson instance serves every converter, and Gson is safe to share across threads.
     */
    private val gson = Gson()

    @TypeConverter fun fromContent(value: Content?): String? = value?.let(gson::toJson)
    @TypeConverter fun toContent(value: String?): Content? = value?.let { gson.fromJson(it, Content::class.java) }
    @TypeConverter fun fromExcerpt(value: Excerpt?): String? = value?.let(gson::toJson)
    @TypeConverter fun toExcerpt(value: String?): Excerpt? = value?.let { gson.fromJson(it, Excerpt::class.java) }
    @TypeConverter fun fromEmbedded(value: Embedded?): String? = value?.let(gson::toJson)
    @TypeConverter fun toEmbedded(value: String?): Embedded? = value?.let { gson.fromJson(it, Embedded::class.java) }
    @TypeConverter fun fromMenuItems(value: List<CustomMenuItem>): String = gson.toJson(value)
    /**
     * The anonymous TypeToken keeps the generic element type, so Gson builds CustomMenuItem
     * objects rather than untyped maps.
     */
    @TypeConverter fun toMenuItems(value: String): List<CustomMenuItem> =
        gson.fromJson(value, object : TypeToken<List<CustomMenuItem>>() {}.type)
}

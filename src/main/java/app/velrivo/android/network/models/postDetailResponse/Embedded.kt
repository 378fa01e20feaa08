package app.velrivo.android.network.models.postDetailResponse

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/** The records a post embeds: its authors and featured media. */
data class Embedded(
    val author: JsonArray? = null,
    @SerializedName("wp:featuredmedia") val featuredMedia: JsonArray? = null
)

package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.velrivo.android.network.models.commonModel.Content
import app.velrivo.android.network.models.commonModel.Excerpt
import app.velrivo.android.network.models.postDetailResponse.Embedded

/** A post cached for reading offline. */
@Entity(tableName = "posts")
data class PostEntity(
    @PrimaryKey val id: String,
    val author: Int?,
    val content: Content?,
    val date: String,
    val excerpt: Excerpt?,
    val featuredImageSource: String?,
    val format: String,
    val link: String,
    val modified: String,
    val slug: String,
    val status: String,
    val sticky: Boolean,
    val title: String,
    val type: String,
    val embedded: Embedded?,
    @ColumnInfo(name = "is_bookmarked", defaultValue = "0") val isBookmarked: Int? = 0
)

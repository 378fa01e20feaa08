package app.velrivo.android.network.models.postDetailResponse

/** One WordPress post. */
data class PostDetailResponseItem(
    val id: Long? = null,
    val author: Int? = null,
    val content: Content? = null,
    val date: String? = null,
    val excerpt: Excerpt? = null,
    val featuredImageSource: String? = null,
    val format: String? = null,
    val link: String? = null,
    val modified: String? = null,
    val slug: String? = null,
    val status: String? = null,
    val sticky: Boolean? = null,
    val title: Title? = null,
    val type: String? = null,
    val _embedded: Embedded? = null
)

package app.velrivo.android.network.models.pagesData

/** One page's details. */
data class PagesData(
    val id: Long = 0,
    val slug: String? = null,
    val title: String? = null,
    val content: String? = null
)

package app.velrivo.android.network.models.blogCategories

/** One blog category. */
data class BlogCategoriesItem(
    val id: Long = 0,
    val name: String? = null,
    val slug: String? = null,
    val count: Int = 0,
    val parent: Long = 0
)

package app.velrivo.android.network.models.pagesData

import app.pages.model.PageItem

/** One page's details: its text, image, gallery and the pages it links to. */
data class PagesData(
    val id: Long = 0,
    val slug: String? = null,
    val title: String? = null,
    val content: String? = null,
    val featured_image: String? = null,
    val gallery: List<String>? = null,
    val links: List<PageItem>? = null
)

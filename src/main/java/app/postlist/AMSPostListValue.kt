package app.postlist

/**
 * One row of the post list: the post's texts and image, with the show flags of the list's layout.
 * The var fields keep the converted texts and the saved state.
 */
data class AMSPostListValue(
    val postId: Long,
    val postImage: Any? = null,
    val imageRatio: String = "16:9",
    val imageShapeType: String = "soft_corner",
    val cropImage: Boolean = true,
    val showImage: Boolean = true,
    val showTags: Boolean = true,
    val showTagImage: Boolean = false,
    val tagName: String? = null,
    val showLinks: Boolean = true,
    val linkText: String? = null,
    val showFeatured: Boolean = false,
    val showBookmark: Boolean = true,
    val isBookmarkedKey: Boolean = true,
    var isSavedSelectedKey: Boolean = false,
    val title: Any? = null,
    val titleValue: Any? = title,
    var titleText: String? = null,
    val translatedTitle: String? = null,
    val excerpt: String? = null,
    val content: String? = null,
    var descriptionText: String? = null,
    val translatedDescription: String? = null
)

package app.velrivo.android.network.models.submitReview

/** The review the store saved. */
data class SubmitReviewData(
    val id: Long = 0,
    val product_id: Long = 0,
    val reviewer: String? = null,
    val review: String? = null,
    val rating: Int = 0,
    val status: String? = null
)

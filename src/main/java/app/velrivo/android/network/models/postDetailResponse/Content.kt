package app.velrivo.android.network.models.postDetailResponse

/** A post's rendered content. */
data class Content(
    val `protected`: Boolean? = false,
    val rendered: String? = null
)

package app.velrivo.android.network.models.postDetailResponse

/** A post's rendered excerpt. */
data class Excerpt(
    val `protected`: Boolean? = false,
    val rendered: String? = null
)

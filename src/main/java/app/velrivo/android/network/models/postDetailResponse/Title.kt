package app.velrivo.android.network.models.postDetailResponse

/** A post's rendered title. */
data class Title(
    val rendered: String? = null
)

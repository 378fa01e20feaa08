package app.velrivo.android.network.models.commonModel

/** A post's rendered excerpt, cached with the post. */
data class Excerpt(
    val `protected`: Boolean = false,
    val rendered: String = ""
)

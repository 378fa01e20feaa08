package app.velrivo.android.network.models.commonModel

/** A rendered WordPress field, cached with a post. */
data class Content(
    val `protected`: Boolean = false,
    val rendered: String = ""
)

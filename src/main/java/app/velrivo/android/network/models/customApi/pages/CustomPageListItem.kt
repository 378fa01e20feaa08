package app.velrivo.android.network.models.customApi.pages

/** One custom page in a list. */
data class CustomPageListItem(
    val id: Long = 0,
    val title: String? = null,
    val slug: String? = null
)

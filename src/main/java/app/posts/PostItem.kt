package app.posts

/** A post of the list, by its id and title. */
data class PostItem(val id: Long = 0, val title: String = "")

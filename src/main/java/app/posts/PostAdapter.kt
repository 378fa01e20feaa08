package app.posts

/** The posts list's tap handler, as MultiActionClickListener's post branch uses it: a tapped post goes to onPostClick. */
class PostAdapter(@JvmField val onPostClick: (PostItem) -> Unit)

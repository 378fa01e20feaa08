package listeners

/** Told by the posts paging source each time a page of posts loads. */
interface PostsListener {
    fun onPageLoaded(page: Int, count: Int)
}

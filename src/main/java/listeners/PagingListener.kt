package listeners

/** Told by the custom pages paging source each time a page loads. */
interface PagingListener {
    fun onPageLoaded(page: Int, count: Int)
}

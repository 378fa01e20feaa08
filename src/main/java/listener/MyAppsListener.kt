package listener

/** Told by the apps paging source each time a page of apps loads. */
interface MyAppsListener {
    fun onPageLoaded(page: Int, count: Int)
}

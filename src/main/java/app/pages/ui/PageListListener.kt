package app.pages.ui

/** Told by the page list when it refreshes, loads, fails and when a page is tapped. */
interface PageListListener {
    fun onRefresh()
    fun onLoadError()
    fun onLoadFinished()
    fun onItemClick(node: PageNode)
}

package app.pages.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

import app.logging.AppLogger as Logger

/** The paged list's rows, and what its load states tell the listener and the view. */
internal class LoadStateHandler(
    private val pagerState: LazyPagingItems<PageNode>,
    private val listView: AMSPageListComposeView,
    private val startModifier: Modifier,
    private val endModifier: Modifier
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The item count is read before the item renderer is registered.
        val itemCount = pagerState.itemCount
        val start = startModifier
        val end = endModifier
        val view = listView
        lazyListScope.items(itemCount, itemContent = { index -> PageItemRenderer(pagerState, view, start, end)(this, index) })
        val state = pagerState.loadState

        // Nothing below runs while either refresh or append is loading.
        if (!(state.refresh is LoadState.Loading || state.append is LoadState.Loading)) {
            // An error in either slot takes priority over the NotLoading check on refresh.
            if (state.refresh is LoadState.Error || state.append is LoadState.Error) {
                val listener: PageListListener? = view.listener
                listener?.onLoadError()
                Logger.log("Base Library", "Inside Load State Error")
            } else if (state.refresh is LoadState.NotLoading) {
                Logger.log("Base Library", "Inside Load State loading")
                val listener: PageListListener? = view.listener
                listener?.onLoadFinished()
                // hideLoader runs in both branches. With zero items, emptyStateView must be
                // non-null or this throws.
                if (pagerState.itemCount > 0) {
                    view.hideLoader()
                } else {
                    view.hideLoader()
                    val emptyView: ComposeView? = view.emptyStateView
                    emptyView!!.setContent { EmptyStateContent(view)() }
                }
            }
        }
    }
}

package app.pages.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** One row of the paged list. */
internal class PageItemRenderer(
    private val pagerState: LazyPagingItems<PageNode>,
    private val listView: AMSPageListComposeView,
    private val startModifier: Modifier,
    private val endModifier: Modifier
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(items: LazyItemScope, index: Int) {
        // get(index) tells the pager which row is shown, so it loads the next page in time.
        val item = pagerState[index]
        // A null entry at index is replaced by an empty PageNode().
        val node = item ?: PageNode()
        listView.PageListItem(node, startModifier, endModifier)
    }
}

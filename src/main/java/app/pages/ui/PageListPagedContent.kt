/*
 * Shows a paged, pull-to-refresh list of page nodes on the list view's background. A remembered
 * refreshing flag drives the pull-refresh state. ForceRefreshAction receives the view, the paging
 * items and that same flag so it can run the refresh. The list body comes from LoadStateHandler,
 * which gets the items and both modifiers.
 */
package app.pages.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.appmysite.baselibrary.custompages.AMSPageListComposeView

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PageListPagedContent(
    listView: AMSPageListComposeView,
    pagingItems: LazyPagingItems<PageNode>,
    headerModifier: Modifier,
    modifier: Modifier

) {


    // The flag is remembered so it survives recomposition. ForceRefreshAction is handed this same
    // state object.
    var refreshing = remember { mutableStateOf(false) }

    // The state reads the flag's current value on each recomposition, so the indicator follows
    // whatever ForceRefreshAction sets the flag to.
    var  pullRefreshState = rememberPullRefreshState(refreshing.value, ForceRefreshAction(listView, pagingItems, refreshing))




    // pullRefresh sits on the container, so drags on the list reach the refresh state whether or
    // not the indicator is shown.
    Box(
        modifier = Modifier.background(listView.backgroundColor)
            .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    )
    {
        // The 30 dp bottom content padding adds room after the last row, on top of the box's own
        // 10 dp.
        LazyColumn(
            contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 30.dp),
            content = LoadStateHandler(pagingItems, listView, headerModifier, modifier)
        )

        if (listView.pullToRefreshEnabled) {
            PullRefreshIndicator(
                refreshing.value,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
            )
        }
    }

}

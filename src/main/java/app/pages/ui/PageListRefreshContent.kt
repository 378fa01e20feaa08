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

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** The plain list with pull to refresh. */
internal class PageListRefreshContent(
    private val listView: AMSPageListComposeView,
    private val modifier: Modifier,
    private val footerModifier: Modifier
) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun invoke() {
        // The loading flag starts false and is kept across passes once stored.
        val loading = remember { mutableStateOf(false) }
        val view = listView
        // RefreshAction gets the same loading state object that the indicator reads below.
        val pullRefreshState = rememberPullRefreshState(loading.value, RefreshAction(view, loading))
        // Padding is zero horizontally and 10dp vertically, applied before fillMaxSize and the
        // pullRefreshState modifier.
        Box(Modifier.background(view.backgroundColor).padding(0.dp, 10.dp, 0.dp, 10.dp).fillMaxSize().pullRefresh(pullRefreshState)) {
            // Of the four content padding values, only the fourth (30dp) is non-zero.
            LazyColumn(contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 30.dp), content = PageListContent(view, modifier, footerModifier))
            // The pull-to-refresh indicator is only drawn when refreshing is enabled.
            if (view.pullToRefreshEnabled) {
                PullRefreshIndicator(loading.value, pullRefreshState, Modifier.align(Alignment.TopCenter))
            }
        }
    }
}

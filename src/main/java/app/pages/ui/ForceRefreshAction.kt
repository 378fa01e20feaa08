package app.pages.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import app.logging.AppLogger
import app.util.AppConstants

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** Pull to refresh of the paged list: online it refreshes and tells the listener, offline it shows no internet. */
internal class ForceRefreshAction(
    private val listView: AMSPageListComposeView,
    private val pagerState: LazyPagingItems<PageNode>,
    private val loadingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val view = listView
        if (!view.pullToRefreshEnabled) return

        AppLogger.log("Base Library", "refresh1")
        val refreshing = true
        val state = loadingState
        state.value = refreshing
        // This throws if viewContext is null.
        val context: Context = view.viewContext!!
        // Unlike in RefreshAction, pagerState.refresh() and onRefresh are reached only when
        // the device is online.
        if (AppConstants.isNetworkAvailable(context)) {
            view.refreshList()
            if (view.listener != null) {
                pagerState.refresh()
                val listener = view.listener
                listener!!.onRefresh()
            }
        } else {
            view.showNoInternet(true)
        }
        // The flag is reset before returning, so it is true only during this call.
        state.value = false
    }
}

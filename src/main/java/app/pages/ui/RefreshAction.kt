/*
 * Handles a pull to refresh on the plain list: it sets loadingState, refreshes when online or
 * shows no internet when offline, then refreshes pagingItems and calls onRefresh if a listener
 * exists, and clears loadingState.
 */
package app.pages.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.logging.AppLogger
import app.util.AppConstants

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** Pull to refresh of the plain list: refreshes online or shows no internet, and always tells the listener. */
internal class RefreshAction(
    private val listView: AMSPageListComposeView,
    private val loadingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val view = listView
        // When refreshing is disabled, loadingState is left untouched.
        if (!view.pullToRefreshEnabled) return
        AppLogger.log("Base Library", "refresh")
        val refreshing = true
        val state = loadingState
        state.value = refreshing
        // viewContext must be non-null here, or the !! throws.
        val context: Context = view.viewContext!!
        if (AppConstants.isNetworkAvailable(context)) {
            view.refreshList()
        } else {
            view.showNoInternet(true)
        }
        if (view.listener != null) {
            val items = view.pagingItems
            // pagingItems may be null, and then only onRefresh runs.
            if (items != null) {
                items.refresh()
            }
            val listener = view.listener
            listener!!.onRefresh()
        }
        state.value = false
    }
}

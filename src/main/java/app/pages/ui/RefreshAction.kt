package app.pages.ui

import android.content.Context

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

import s0.h1_2

internal class RefreshAction(
    private val listView: AMSPageListComposeView,
    private val loadingState: h1_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        val view = listView
        if (!view.pullToRefreshEnabled) return
        bi.t0_2.x("refresh")
        val refreshing = true
        val state = loadingState
        state.setValue(refreshing)
        // This throws if viewContext is null.
        val context: Context = view.viewContext!!
        if (bi.t0_2.j(context)) {
            view.refreshList()
        } else {
            view.showNoInternet(true)
        }
        // The listener is notified even without a connection, unlike in ForceRefreshAction.
        if (view.listener != null) {
            val items = view.pagingItems
            if (items != null) {
                items.c.e()
            }
            val listener = view.listener
            listener!!.onRefresh()
        }
        // The flag is reset before returning, so it is true only while this method runs.
        state.setValue(false)
    }
}

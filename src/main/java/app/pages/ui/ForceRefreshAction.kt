package app.pages.ui

import android.content.Context

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

import s0.h1_2

internal class ForceRefreshAction(
    private val listView: AMSPageListComposeView,
    private val pagerState: o4.a_2<PageNode>,
    private val loadingState: h1_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        val view = listView
        if (!view.pullToRefreshEnabled) return

        bi.t0_2.x("refresh1")
        val refreshing = true
        val state = loadingState
        state.setValue(refreshing)
        // This throws if viewContext is null.
        val context: Context = view.viewContext!!
        // Unlike in RefreshAction, pagerState.c.e() and onRefresh are reached only when
        // bi.t0_2.j(context) is true.
        if (bi.t0_2.j(context)) {
            view.refreshList()
            if (view.listener != null) {
                pagerState.c.e()
                val listener = view.listener
                listener!!.onRefresh()
            }
        } else {
            view.showNoInternet(true)
        }
        // The flag is reset before returning, so it is true only during this call.
        state.setValue(false)
    }
}

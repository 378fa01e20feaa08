package app.pages.ui

import androidx.compose.ui.platform.ComposeView

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

import logging.Logger

internal class LoadStateHandler(
    private val pagerState: o4.a_2<PageNode>,
    private val listView: AMSPageListComposeView,
    private val startModifier: kf.y_2<androidx.compose.ui.e_2>,
    private val endModifier: kf.y_2<androidx.compose.ui.e_2>
) : (d0.c0_2) -> Unit {
    override fun invoke(lazyListScope: d0.c0_2) {
        // The item count is read from pagerState.d before the item renderer is registered.
        val itemCount = pagerState.d.getValue().c()
        val start = startModifier
        val end = endModifier
        val view = listView
        d0.c0_2.a(lazyListScope, itemCount, null, a1.a_2(285825194, PageItemRenderer(pagerState, view, start, end), true), 6)
        val loadStates = pagerState.e
        val state = loadStates.getValue() as n4.p_2

        // Nothing below runs while either state.a or state.c is n4.k0_2.b_2.
        if (!(state.a is n4.k0_2.b_2 || state.c is n4.k0_2.b_2)) {
            // An a_2 in either slot takes priority over the c_2 check on state.a.
            if (state.a is n4.k0_2.a_2 || state.c is n4.k0_2.a_2) {
                val listener: PageListListener? = view.listener
                listener?.onLoadError()
                Logger.log("Base Library", "Inside Load State Error")
            } else if (state.a is n4.k0_2.c_2) {
                Logger.log("Base Library", "Inside Load State loading")
                val listener: PageListListener? = view.listener
                listener?.onLoadFinished()
                // hideLoader runs in both branches. With zero items, emptyStateView must be
                // non-null or this throws.
                if (pagerState.d.getValue().c() > 0) {
                    view.hideLoader()
                } else {
                    view.hideLoader()
                    val emptyView: ComposeView? = view.emptyStateView
                    emptyView!!.setContent(a1.a_2(834656960, EmptyStateContent(view), true))
                }
            }
        }
    }
}

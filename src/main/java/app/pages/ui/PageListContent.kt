package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

internal class PageListContent(
    private val listView: AMSPageListComposeView,
    private val headerModifier: kf.y_2<androidx.compose.ui.e_2>,
    private val itemModifier: kf.y_2<androidx.compose.ui.e_2>
) : (d0.c0_2) -> Unit {
    override fun invoke(lazyListScope: d0.c0_2) {
        // The item count is taken from listView.getList() each time this lambda runs.
        val size = listView.getList().size
        d0.c0_2.a(lazyListScope, size, null, a1.a_2(1640482166, ListItemRenderer(listView, headerModifier, itemModifier), true), 6)
    }
}

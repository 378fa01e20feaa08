package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageListComposeView

internal class PageItemRenderer(
    private val pagerState: o4.a_2<PageNode>,
    private val listView: AMSPageListComposeView,
    private val startModifier: kf.y_2<androidx.compose.ui.e_2>,
    private val endModifier: kf.y_2<androidx.compose.ui.e_2>
) : (d0.b_2, Int, s0.j_2, Int) -> Unit {
    override fun invoke(items: d0.b_2, index: Int, composer: s0.j_2, changed: Int) {
        // Fold the index change into the changed flags before deciding whether to skip.
        var num = changed
        // 112 is 0b1110000 (bits 4–6). When none of these bits are set, 32 or 16 is added
        // depending on composer.i(index).
        if ((changed and 112) == 0) {
            num = changed or (if (composer.i(index)) 32 else 16)
        }
        // 721 masks bits 0, 4, 6, 7 and 9. A result of 144 means bits 4 and 7 are set and the rest
        // are clear.
        if ((num and 721) == 144 && composer.v()) {
            composer.z()
        } else {
            pagerState.c.b(index)
            val item = pagerState.d.getValue().get(index)
            // A null entry at index is replaced by an empty PageNode().
            val node = item ?: PageNode()
            listView.PageListItem(node, startModifier.p, endModifier.p, composer, 4104)
        }
    }
}

/*
 * Fills the lazy list with one row per entry of listView.getList(), each drawn by
 * ListItemRenderer.
 */
package app.pages.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import com.appmysite.baselibrary.custompages.AMSPageListComposeView

internal class PageListContent(
    private val listView: AMSPageListComposeView,
    private val headerModifier: Modifier,
    private val itemModifier: Modifier
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The row count is fixed when this lambda runs.
        val size = listView.getList().size
        lazyListScope.items(size, itemContent = { index -> ListItemRenderer(listView, headerModifier, itemModifier)(this, index) })
    }
}

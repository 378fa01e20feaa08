/*
 * A composable function object that draws the page at the given index through the list view's
 * PageListItem, using the header and item modifiers.
 */
package app.pages.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.appmysite.baselibrary.custompages.AMSPageListComposeView

/** One row of the list view's plain list. */
internal class ListItemRenderer(
    private val listView: AMSPageListComposeView,
    private val headerModifier: Modifier,
    private val itemModifier: Modifier
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list is fetched again on every call, so the index must be within the bounds of its
        // current contents.
        listView.PageListItem(listView.getList()[index], headerModifier, itemModifier)
    }
}

/*
 * Click handler that passes the item's id and title (empty strings when null) plus true to the
 * detail view's listener, if one is set.
 */
package app.pages.ui

import app.pages.model.PageItem
import com.appmysite.baselibrary.custompages.AMSPageDetailView

class PageDetailLinkClick(val detailView: AMSPageDetailView, val link: PageItem) : () -> Unit {

    override fun invoke() {
        detailView.listener?.onItemClick(
            link.id ?: "",
            link.title ?: "",
            true
        )
    }
}

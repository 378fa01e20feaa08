package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageDetailView

/** A tap on a label box: the listener gets its id and title. */
internal class PageDetailClickAction(private val view: AMSPageDetailView, private val element: PageElement) : () -> Unit {
    override fun invoke() {
        view.listener?.onItemClick(element.id, element.title, false)
    }
}

/*
 * Passes a tap on the page image to the detail view's listener with the stored URL; with no
 * listener, nothing happens or is logged.
 */
package app.pages.ui

import com.appmysite.baselibrary.custompages.AMSPageDetailView

import app.logging.AppLogger as Logger

internal class ImageClickAction(
    private val detailView: AMSPageDetailView,
    private val imageUrl: String
) : () -> Unit {
    override fun invoke() {
        val listener = detailView.listener
        if (listener != null) {
            listener.onImageClick(imageUrl)
            Logger.log("Base Library", "Image clicked")
        }
    }
}

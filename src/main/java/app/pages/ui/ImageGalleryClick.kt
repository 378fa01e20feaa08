/*
 * Sends a gallery tap's position, view and the whole URL list to the detail view's listener, if
 * one exists.
 */
package app.pages.ui

import android.view.View

import com.appmysite.baselibrary.custompages.AMSPageDetailView

internal class ImageGalleryClick(
    private val detailView: AMSPageDetailView,
    private val imageUrls: List<String>
) : (Int, View) -> Unit {
    override fun invoke(position: Int, view: View) {
        val listener = detailView.listener
        listener?.onGalleryImageClick(position, view, imageUrls)
    }
}

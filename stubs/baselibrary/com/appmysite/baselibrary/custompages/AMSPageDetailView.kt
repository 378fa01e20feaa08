// Stand-in for the vendor's view library (not available here): the custom page detail, with only the members the app calls.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.pages.model.PageItem
import app.pages.ui.ImageGalleryClick
import app.pages.ui.ImageLoaderContent
import app.pages.ui.PageDetailContent
import app.pages.ui.PageDetailImage
import app.pages.ui.PageDetailItemList
import app.pages.ui.PageElement
import app.pages.ui.PageTitleText

class AMSPageDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var listener: PageDetailListener? = null
    var startPadding: Dp = 16.dp
    var topPadding: Dp = 8.dp
    var endPadding: Dp = 16.dp
    var bottomPadding: Dp = 8.dp
    var backColor = Color.White
    var textColor = Color.DarkGray
    var labelTextStyle = TextStyle(fontSize = 14.sp)
    var titleTextStyle = TextStyle(fontSize = 22.sp)
    var textStyle = TextStyle(fontSize = 14.sp)
    private val content = ComposeView(context).also { addView(it) }

    /** Taps on the page's image, gallery and links. */
    interface PageDetailListener {
        fun onImageClick(url: String)
        fun onGalleryImageClick(position: Int, view: View, urls: List<String>)
        fun onItemClick(id: String, title: String, isLink: Boolean)
    }

    /** Shows a page: its title, text, label boxes, image, gallery and link row. */
    fun setPage(title: String, text: String, labels: List<PageElement>, imageUrl: String?, gallery: List<String>, links: ArrayList<PageItem>) =
        content.setContent {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                PageTitleText(this@AMSPageDetailView, title, Alignment.Start, TextAlign.Start)()
                Text(Html.fromHtml(text, 0).toString().replace("\uFFFC", "").trim(), Modifier.padding(startPadding, topPadding, endPadding, bottomPadding), textColor, style = textStyle)
                labels.forEach { PageDetailContent(this@AMSPageDetailView, SolidColor(Color(0xFFEEF2FE)), it, it.title, textColor)() }
                if (imageUrl != null) ImageLoaderContent(16 / 9f, RoundedCornerShape(8.dp), this@AMSPageDetailView, imageUrl, true)()
                Row {
                    gallery.forEachIndexed { index, url ->
                        Box(Modifier.size(80.dp).padding(4.dp).clickable { ImageGalleryClick(this@AMSPageDetailView, gallery)(index, this@AMSPageDetailView) }) {
                            PageDetailImage(url, RoundedCornerShape(8.dp), 1f, true, this@AMSPageDetailView)
                        }
                    }
                }
                PageDetailItemList(links, this@AMSPageDetailView)
            }
        }
}

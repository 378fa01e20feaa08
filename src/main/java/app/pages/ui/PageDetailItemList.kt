/*
 * Lays out each page item as a one-line clickable title, with a thin vertical divider between
 * titles. Each title is stripped of HTML and held in remembered state. The same text goes to
 * ErrorDialogHelper.translate along with a SearchTextSetter, the callback that writes into that
 * state. Clicks go through PageDetailLinkClick to the detail view's listener.
 */
package app.pages.ui

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.pages.model.PageItem
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import app.theme.ErrorDialogHelper

@Composable
fun PageDetailItemList(item: ArrayList<PageItem>, detailView: AMSPageDetailView) {
    // Rows are built by index so that the last one can skip the divider; an empty list draws
    // nothing.
    item.forEachIndexed { index, page ->

        Row(modifier = Modifier) {

            // Html.fromHtml with flags 0 drops markup and decodes entities, so "<b>Home</b>"
            // becomes "Home"; a null title leaves the state null, which shows as empty text.
            val itemText = remember { mutableStateOf(page.title?.let { Html.fromHtml(it, 0).toString() }) }

            // Passes the plain title text on and stores what comes back.
            ErrorDialogHelper.translate(page.title?.let { Html.fromHtml(it, 0).toString() } ?: "", SearchTextSetter(itemText))


            // One line with no wrap and an ellipsis on overflow, so long titles are cut instead of
            // widening the row.
            Text(
                text = itemText.value.orEmpty(),
                modifier = Modifier.background(Color.Transparent)
                    .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                    .clickable(onClick = PageDetailLinkClick(detailView, page)),
                color = detailView.textColor,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = detailView.textStyle
            )

            // Adds a separator except after the last item.
            if (item.size != index + 1) {
                Divider(
                    modifier = Modifier.height(15.dp)
                        .padding(start = 6.dp, top = 0.dp, end = 6.dp, bottom = 0.dp)
                        .width(1.dp),
                    color = detailView.textColor
                )
            }
        }
    }
}

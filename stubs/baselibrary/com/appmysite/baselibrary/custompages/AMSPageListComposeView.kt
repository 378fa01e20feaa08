// Stand-in for the vendor's view library (not available here): the custom pages list, with only the members the app calls.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.pages.ui.PageListClosedContent
import app.pages.ui.PageListPagedContent
import app.pages.ui.PageListLambdas
import app.pages.ui.PageListListener
import app.pages.ui.PageListOpenedContent
import app.pages.ui.PageListRefreshContent
import app.pages.ui.PageNode
import kotlinx.coroutines.flow.Flow

class AMSPageListComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var pullToRefreshEnabled = true
    var viewContext: Context? = context
    var listener: PageListListener? = null
    var pagingItems: LazyPagingItems<PageNode>? = null
    var backgroundColor = Color.White
    var title = ""
    val emptyStateView: ComposeView? = ComposeView(context)
    val expanded = mutableStateOf(false)
    val loading = mutableStateOf(true)
    val noInternet = mutableStateOf(false)
    private var list: List<PageNode> = emptyList()
    private var pages: Flow<PagingData<PageNode>>? = null
    private val content = ComposeView(context)

    init {
        addView(content)
        addView(emptyStateView)
    }

    /** Shows the pages of the flow, paged. */
    fun setPages(flow: Flow<PagingData<PageNode>>) {
        pages = flow
        show()
    }

    /** Shows the given pages. */
    fun setList(items: List<PageNode>) {
        list = items
        show()
    }

    fun getList(): List<PageNode> = list

    fun refreshList() {
        noInternet.value = false
        loading.value = true
    }

    fun showNoInternet(show: Boolean) {
        noInternet.value = show
    }

    fun hideLoader() {
        loading.value = false
    }

    private fun show() = content.setContent {
        Column {
            if (expanded.value) PageListOpenedContent() else PageListClosedContent()
            if (noInternet.value) Text("No internet connection", Modifier.padding(16.dp))
            if (loading.value) PageListLambdas.loadingContent()
            val flow = pages
            if (flow != null) {
                val items = flow.collectAsLazyPagingItems()
                pagingItems = items
                PageListPagedContent(this@AMSPageListComposeView, items, Modifier, Modifier.fillMaxWidth())
            } else {
                PageListRefreshContent(this@AMSPageListComposeView, Modifier, Modifier.fillMaxWidth())()
            }
        }
    }

    /** One page row: a tap hands the page to the listener. */
    @Composable
    fun PageListItem(node: PageNode, m1: Modifier, m2: Modifier) {
        Text(node.title.orEmpty(), m2.then(m1).clickable { listener?.onItemClick(node) }.padding(16.dp))
    }

    /** The header: the title and the icon; a tap opens or closes it. */
    @Composable
    fun PageHeader(icon: Int, expanded: Boolean) {
        Row(Modifier.fillMaxWidth().clickable { this.expanded.value = !expanded }.padding(16.dp)) {
            Text(title, Modifier.weight(1f))
            Image(painterResource(icon), if (expanded) "opened" else "closed")
        }
    }
}

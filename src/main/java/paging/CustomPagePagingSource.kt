/*
 * Loads pages of pages/{slug} and reports each page's number and item count to the listener before
 * returning it. Any exception becomes LoadResult.Error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.velrivo.android.network.models.customApi.pages.CustomPageListItem
import j6.CustomPageRepository
import listeners.PagingListener

/** Pages through the custom pages of a page type, numbered from 1. */
class CustomPagePagingSource(
    private val repository: CustomPageRepository,
    private val slug: String,
    private val params: HashMap<String, Any>,
    private val listener: PagingListener,
    private val extraParams: HashMap<String, Any>
) : PagingSource<Int, CustomPageListItem>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CustomPageListItem> = try {
        val page = params.key ?: 1
        // Later maps win on equal keys, so page and per_page always override, and extraParams
        // override params.
        val query = HashMap(this.params + extraParams + mapOf("page" to page, "per_page" to params.loadSize))
        val items = repository.api.getCustomPages("pages/$slug", repository.buildHeaders(), query)
        listener.onPageLoaded(page, items.size)
        // For example, with loadSize 10, page 3 with 10 items gives keys 2 and 4; with 6 items,
        // next is null and paging stops.
        LoadResult.Page(items, if (page == 1) null else page - 1, if (items.size < params.loadSize) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, CustomPageListItem>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}

/*
 * Fetches one page of url per load, sending the caller's params plus page and per_page, which
 * replace any params of the same name. A page shorter than the load size is the last.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.JsonElement
import j6.ParamsRepository

/** Pages through the list a custom API returns at url, numbered from 1. */
class ParamsPagingSource(
    private val repository: ParamsRepository,
    private val url: String,
    private val params: HashMap<String, Any>
) : PagingSource<Int, JsonElement>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonElement> = try {
        val page = params.key ?: 1
        val query = HashMap(this.params + mapOf("page" to page, "per_page" to params.loadSize))
        val items = repository.api.getParams(url, repository.buildHeaders(), query).toList()
        LoadResult.Page(items, if (page == 1) null else page - 1, if (items.size < params.loadSize) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    /**
     * Returns the anchor page's own number, its prevKey plus one. On page 1 prevKey is null, so a
     * refresh restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, JsonElement>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}

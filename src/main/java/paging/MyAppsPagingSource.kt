/*
 * Asks the repository for one page of apps per load and reports the page number and count to the
 * listener. The server's has_more flag decides whether another page follows.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.JsonObject
import listener.MyAppsListener
import repository.MyAppsRepository

/** Pages through the admin's apps that match the search query, numbered from 1. */
class MyAppsPagingSource(
    private val repository: MyAppsRepository,
    private val query: String,
    private val listener: MyAppsListener
) : PagingSource<Int, JsonObject>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonObject> = try {
        val page = params.key ?: 1
        val response = repository.getApps(query, page, params.loadSize)
        // A missing data array yields an empty page rather than an error.
        val apps = response.getAsJsonArray("data")?.map { it.asJsonObject } ?: emptyList()
        listener.onPageLoaded(page, apps.size)
        // A missing or false has_more ends paging, whatever the page size.
        val hasMore = response.get("has_more")?.asBoolean == true
        LoadResult.Page(apps, if (page == 1) null else page - 1, if (hasMore) page + 1 else null)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, JsonObject>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}

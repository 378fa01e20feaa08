/*
 * Fetches posts from url one page per load, sending the caller's params with page and per_page
 * added last. It reports each page's number and size to the listener and turns any exception into
 * LoadResult.Error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponseItem
import listeners.PostsListener
import j6.PostsRepository

/** Pages through the posts at url, numbered from 1; the last page is the first one shorter than the load size. */
class PostsPagingSource(
    private val repository: PostsRepository,
    private val url: String,
    private val params: HashMap<String, Any>,
    private val listener: PostsListener,
    private val firstLoad: Boolean,
    private val previousParams: HashMap<String, Any>,
    private val isLoading: Boolean,
    private val hasMore: Boolean,
    private val bookmarkIds: ArrayList<Long>
) : PagingSource<Int, PostDetailResponseItem>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostDetailResponseItem> = try {
        val page = params.key ?: 1
        val query = HashMap(this.params + mapOf("page" to page, "per_page" to params.loadSize))
        val posts = repository.api.getPosts(url, repository.buildHeaders(), query)
        listener.onPageLoaded(page, posts.size)
        // For example, with loadSize 20, page 1 returning 20 posts gives prevKey null and nextKey
        // 2; page 2 returning 5 posts gives prevKey 1 and nextKey null.
        LoadResult.Page(posts, if (page == 1) null else page - 1, if (posts.size < params.loadSize) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    /**
     * The anchor page's prevKey plus one is that page's own number, so a refresh reloads around
     * what is on screen; near page 1 it is null and restarts from the start.
     */
    override fun getRefreshKey(state: PagingState<Int, PostDetailResponseItem>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}

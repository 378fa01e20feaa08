/*
 * Fetches one page of a product's reviews per load through getProductReviews, rebuilding the query
 * on every call. It tells no listener, and any exception becomes LoadResult.Error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.JsonElement
import j6.ReviewRepository

/** Pages through a product's reviews, numbered from 1; params with a null value are left out. */
class ReviewsPagingSource(
    private val repository: ReviewRepository,
    private val productId: String,
    private val params: HashMap<String, Any?>
) : PagingSource<Int, JsonElement>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonElement> = try {
        val page = params.key ?: 1
        // Pairs with a null value are dropped, so {a: null, b: 5} sends only b.
        val query = this.params.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(HashMap())
        // Set after the copy, so they replace any page or per_page in params.
        query["page"] = page
        query["per_page"] = params.loadSize
        val reviews = repository.api.getProductReviews(productId, query, repository.buildHeaders()).toList()
        LoadResult.Page(reviews, if (page == 1) null else page - 1, if (reviews.size < params.loadSize) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, JsonElement>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}

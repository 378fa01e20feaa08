package products

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.JsonObject
import j6.ProductListRepository

/** Pages through the store's products (of one category, when given), numbered from 1; the last page is the first one shorter than the load size. */
class ProductPagingSource(private val repository: ProductListRepository, private val category: String?) : PagingSource<Int, JsonObject>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JsonObject> = try {
        val page = params.key ?: 1
        val query = hashMapOf<String, Any>("page" to page, "per_page" to params.loadSize)
        category?.let { query["category"] = it }
        val products = repository.apiService.getProducts("products", repository.buildHeaders(), query).map { it.asJsonObject }
        LoadResult.Page(products, if (page == 1) null else page - 1, if (products.size < params.loadSize) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, JsonObject>): Int? = null
}

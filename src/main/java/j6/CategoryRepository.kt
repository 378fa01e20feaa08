/*
 * Loads a category's custom pages through safeApiCall, so callers get an ApiResult rather than the
 * bare response.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.base.safeApiCall
import app.velrivo.android.network.models.customApi.pages.CustomPageList
import result.ApiResult

/** The custom pages of a category. */
class CategoryRepository(val api: ApiService) : ApiRepository() {
    /**
     * A slug such as "news" requests "categories/news/pages" with token-free headers.
     */
    suspend fun getCustomCategoryPages(slug: String): ApiResult<CustomPageList?> =
        safeApiCall { api.getCustomCategoryPages("categories/$slug/pages", buildHeaders()) }
}

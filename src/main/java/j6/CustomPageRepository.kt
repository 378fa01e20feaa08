/*
 * Loads the blog categories for a slug, wrapped in safeApiCall so callers get an ApiResult.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.base.safeApiCall
import app.velrivo.android.network.models.customApi.pages.CustomPageList
import result.ApiResult

/** The custom pages, paged, and the blog categories. */
class CustomPageRepository(val api: ApiService) : ApiRepository() {
    /**
     * The slug is appended to the path, so "tech" requests "blog-categories/tech".
     */
    suspend fun getBlogCategories(slug: String): ApiResult<CustomPageList> =
        safeApiCall { api.getBlogCategories("blog-categories/$slug", buildHeaders()) }
}

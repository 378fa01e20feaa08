/*
 * Holds the API, an optional network manager and an optional Room database for the detail calls.
 * Parameter maps that may contain nulls are filtered before they are sent.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.network.NetworkManager
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.models.pagesData.PagesData
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponse
import com.google.gson.JsonElement

/** Post and page details, with the posts cached in Room for reading offline. */
class DetailsRepository(
    val apiService: ApiService,
    val networkManager: NetworkManager?,
    val database: AppDatabase?
) : ApiRepository() {
    /**
     * Null parameters are dropped before the call, so a key that is set to null is left out of the
     * request entirely.
     */
    suspend fun getCustomAPI(url: String, params: HashMap<String, Any?>): JsonElement =
        apiService.getCustomAPI(url, buildHeaders(), nonNull(params))

    suspend fun getPagesDetails(url: String, pageType: String, pageId: String): PagesData =
        apiService.getPagesDetails(url, buildHeaders(), pageType, pageId)

    /**
     * Delegates to fetchPostDetails, which uses networkManager and database to choose between the
     * network and the cached post.
     */
    suspend fun getPostDetails(url: String, params: HashMap<String, Any?>): PostDetailResponse? =
        fetchPostDetails(this, url, nonNull(params))

    /**
     * Builds a new map holding only non-null values, e.g. {"page" to 1, "tag" to null} becomes
     * {"page" to 1}; the input map is not changed.
     */
    private fun nonNull(params: HashMap<String, Any?>): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        params.forEach { (key, value) -> if (value != null) result[key] = value }
        return result
    }
}

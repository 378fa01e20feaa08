/*
 * Calls the platform's admin endpoints. Each URL is built from ApiConfig.adminBaseUrl(), and each
 * request carries headers built from the admin token in GlobalSettings.
 */
package repository

import config.GlobalSettings
import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.adminLogout.EmptyClass
import com.google.gson.JsonObject
import config.ApiConfig

/** The admin's apps on the platform, paged, and the admin logout. */
class MyAppsRepository(val api: ApiService) : ApiRepository() {
    suspend fun logoutApp(): EmptyClass = api.logoutApp(ApiConfig.adminBaseUrl() + "logout", buildHeaders(GlobalSettings.adminToken))

    suspend fun getApps(query: String, page: Int, perPage: Int): JsonObject {
        val params = hashMapOf<String, Any>("page" to page, "per_page" to perPage)
        // An empty query leaves search out of the parameters entirely.
        if (query.isNotEmpty()) params["search"] = query
        return api.getApps(ApiConfig.adminBaseUrl() + "apps", buildHeaders(GlobalSettings.adminToken), params)
    }
}

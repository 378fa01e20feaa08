package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.defaultData.DefaultData
import com.google.gson.JsonObject

/** The start-up data: app settings, default data and the dashboard, each at its endpoint's URL. */
class SplashRepository(val apiService: ApiService) : ApiRepository() {
    suspend fun getInitData(url: String): JsonObject = fetchAppSettings(this, url)

    suspend fun getDefaultAppData(url: String): DefaultData = fetchDefaultData(this, url)

    suspend fun getAsyncDashboard(url: String): DashboardData = fetchAsyncDashboard(this, url)
}

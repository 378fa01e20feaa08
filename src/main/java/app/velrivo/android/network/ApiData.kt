package app.velrivo.android.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.AppConstants
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.defaultData.DefaultData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** The API data that the app keeps between screens, cached in CMS_SHARED_PREFERENCES. */
class ApiData {
    var dashboardData: DashboardData? = null

    fun setAppSettings(context: Context, settings: JsonObject) = save(context, "app_settings", settings)

    /** Keeps the default data, and its languages as the ones the app offers. */
    fun setDefaultData(context: Context, data: DefaultData) {
        data.languages?.let { AppConstants.languageList = it }
        save(context, "default_data", data)
    }

    fun setDashboardData(context: Context, data: DashboardData) {
        dashboardData = data
        save(context, "dashboard_data", data)
    }

    /** Keeps the dashboard and hands it to the screen that waits for it. */
    fun applyDashboardData(liveData: MutableLiveData<DashboardData>, data: DashboardData) {
        dashboardData = data
        liveData.postValue(data)
    }

    companion object {
        @JvmField var instance: ApiData? = null

        private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        private fun save(context: Context, key: String, value: Any) =
            prefs(context).edit().putString(key, Gson().toJson(value)).apply()

        /** The saved "default_data" JSON, parsed; an empty DefaultData when none is saved. */
        @JvmStatic
        fun getDefaultData(context: Context): DefaultData {
            val json = prefs(context).getString("default_data", "")
            return if (json.isNullOrEmpty()) DefaultData() else Gson().fromJson(json, DefaultData::class.java)
        }

        /** The products in the cart, saved as "cart_products". */
        @JvmStatic
        fun getCartProducts(context: Context): List<CartProductItem> {
            val json = prefs(context).getString("cart_products", "")
            return if (json.isNullOrEmpty()) emptyList()
            else Gson().fromJson(json, object : TypeToken<List<CartProductItem>>() {}.type)
        }
    }
}

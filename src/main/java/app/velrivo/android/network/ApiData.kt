package app.velrivo.android.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.AppConstants
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.cart.CouponModelElement
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.countries.CountryDataItem
import app.velrivo.android.network.models.login.LoginData
import app.velrivo.android.network.models.settings.SettingsData
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.velrivo.android.network.models.userProfile.UserProfileData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** The API data that the app keeps between screens, cached in CMS_SHARED_PREFERENCES. */
class ApiData {
    var dashboardData: DashboardData? = null

    /** Keeps the app settings, and their store (WooCommerce) settings as "settings_data". */
    fun setAppSettings(context: Context, settings: JsonObject) {
        save(context, "app_settings", settings)
        settings["settings"]?.let { save(context, "settings_data", it) }
    }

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

    /** Set by the address screen when the store ships to no country. */
    var countryDisableShipping = false
    var shipToBillingAddress = false
    var billingAddressOnly = false

    fun getCountries(context: Context) = Companion.getCountries(context)

    /** The customer's cached profile, which the billing form starts from. */
    fun getUserData(context: Context) = getUserProfileData(context)

    /** The billing draft saved on this device. */
    fun getAddressData(context: Context) = getLocalBillingData(context)

    companion object {
        @JvmField var instance: ApiData? = null

        private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

        private fun save(context: Context, key: String, value: Any) =
            prefs(context).edit().putString(key, Gson().toJson(value)).apply()

        /** The saved "default_data" JSON, parsed; an empty DefaultData when none is saved. */
        @JvmStatic
        fun getDefaultData(context: Context): DefaultData = read(context, "default_data") ?: DefaultData()

        /** The products in the cart, saved as "cart_products". */
        @JvmStatic
        fun getCartItems(context: Context): List<CartProductItem> = read(context, "cart_products") ?: emptyList()

        private inline fun <reified T> read(context: Context, key: String): T? =
            prefs(context).getString(key, null)?.let { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) }

        fun getSettingsData(context: Context): SettingsData? = read(context, "settings_data")

        fun getLoginData(context: Context): LoginData? = read(context, "login_data")

        /** The logged-in customer's "Authorization" value, empty when logged out. */
        fun getAuthToken(context: Context): String = getLoginData(context)?.let { "${it.token_type} ${it.access_token}" } ?: ""

        fun getUserProfileData(context: Context): UserProfileData? = read(context, "user_profile_data")

        fun saveUserProfileData(context: Context, json: String) = prefs(context).edit().putString("user_profile_data", json).apply()

        fun getLocalBillingData(context: Context): Billing? = read(context, "local_billing_data")

        fun getLocalShippingData(context: Context): Shipping? = read(context, "local_shipping_data")

        fun saveLocalBillingData(context: Context, billing: Billing) = save(context, "local_billing_data", billing)

        fun saveLocalShippingData(context: Context, shipping: Shipping) = save(context, "local_shipping_data", shipping)

        /** The billing countries (all of the store's until the address screen narrows them). */
        fun getCountries(context: Context): List<CountryDataItem> = read(context, "country_data") ?: ArrayList()

        fun saveCountries(context: Context, countries: ArrayList<CountryDataItem>) = save(context, "country_data", countries)

        fun saveShippingCountries(context: Context, countries: ArrayList<CountryDataItem>) = save(context, "shipping_country_data", countries)

        @JvmStatic
        fun saveCartItems(context: Context, items: List<CartProductItem>) = save(context, "cart_products", items)

        /** The coupons applied in the cart, kept for the order placed from it. */
        fun getAppliedCoupons(context: Context): List<CouponModelElement> = read(context, "applied_coupons") ?: emptyList()

        fun saveAppliedCoupons(context: Context, coupons: List<CouponModelElement>) = save(context, "applied_coupons", coupons)

        /** The quantity of the product's cart line; 0 when it is not in the cart. */
        @JvmStatic
        fun getCartQuantity(context: Context, productId: Long): Int =
            getCartItems(context).find { it.id == productId }?.quantity?.toIntOrNull() ?: 0

        /** Saves the new quantity of the cart line with this id; false when no line has it. */
        @JvmStatic
        fun updateCartQuantity(context: Context, quantity: String, id: Long): Boolean {
            val items = getCartItems(context)
            if (items.none { it.id == id }) return false
            saveCartItems(context, items.map { if (it.id == id) it.copy(quantity = quantity) else it })
            return true
        }

        /** The favourites, kept by their type. */
        @JvmStatic fun savePostList(context: Context, ids: List<String>) = save(context, "favourite_posts", ids)
        @JvmStatic fun savePageList(context: Context, ids: List<String>) = save(context, "favourite_pages", ids)
        @JvmStatic fun saveProductList(context: Context, ids: List<String>) = save(context, "favourite_products", ids)
        @JvmStatic fun saveLinkList(context: Context, ids: List<String>) = save(context, "favourite_links", ids)
        @JvmStatic fun getProductList(context: Context): List<String> = read(context, "favourite_products") ?: emptyList()
    }

    /** Keeps the checkout's shipping options, saved as "shipping_options". */
    fun setOptions(context: Context, options: ArrayList<*>) = save(context, "shipping_options", options)
}

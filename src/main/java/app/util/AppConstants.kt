package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.velrivo.android.network.models.settings.SettingsData

/** App-wide state: the screen shown, the login flag, the store's languages, and the network check. */
object AppConstants {
    var currentScreen: String = ""
    var isLoggedIn: Boolean = false

    /** The icon sets of the menu items, by icon type. */
    const val MENU_ICON_REGULAR_URL = "https://icons.platform.example/regular/"
    const val MENU_ICON_LIGHT_URL = "https://icons.platform.example/light/"
    const val MENU_ICON_BOLD_URL = "https://icons.platform.example/bold/"
    const val MENU_ICON_CLASSIC_URL = "https://icons.platform.example/classic/"

    /** The customer must log in before the store's account pages until a login stores "isLoggedIn" in CMS_SHARED_PREFERENCES. */
    fun isLoginRequired(context: Context): Boolean =
        !context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)

    /** The store's languages (CustomerLanguageModel), filled from the start-up data. */
    @JvmField var languageList: List<Any> = emptyList()

    fun getLanguageList(): List<Any> = languageList

    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isAnyNotBlank(vararg values: String?): Boolean = values.any { !it.isNullOrBlank() }

    /** An order's line items open their products unless the store's settings say "open_product_from_order": "no". */
    @JvmStatic
    fun canOpenProduct(settings: SettingsData?): Boolean =
        settings?.none { it.id == "open_product_from_order" && it.value == "no" } ?: true
    /** The reward points applied to the cart; empty when none are. */
    @JvmField var appliedRewards: String = ""

    /** A price with the store's decimals ("woocommerce_price_num_decimals", 2 by default) and the currency symbol on the left. */
    @JvmStatic
    fun formatPrice(price: String, settings: app.velrivo.android.network.models.settings.SettingsData?, currencySymbol: String): String {
        val decimals = settings?.find { it.id == "woocommerce_price_num_decimals" }?.value?.toString()?.toIntOrNull() ?: 2
        return currencySymbol + String.format(java.util.Locale.US, "%.${decimals}f", price.toDoubleOrNull() ?: 0.0)
    }
}

package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** App-wide state: the screen shown, the login flag, the store's languages, and the network check. */
object AppConstants {
    var currentScreen: String = ""
    var isLoggedIn: Boolean = false

    /** The store's languages (CustomerLanguageModel), filled from the start-up data. */
    @JvmField var languageList: List<Any> = emptyList()

    fun getLanguageList(): List<Any> = languageList

    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

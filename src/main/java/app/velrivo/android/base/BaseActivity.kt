/*
 * Base activity that watches network state, logs lifecycle events, resets the user session and
 * applies the app language. Between onStart and onStop a NetworkMonitor is registered with
 * ConnectivityManager. Its callbacks reach subclasses through onNetworkConnected and onNetworkLost
 * only when AppConfig.isOfflineMode is false. onCreate loads adminToken from the encrypted
 * preferences held by BaseApplication. handleAppClick either reports that the device is offline or
 * clears the session (stored keys, the login flag and, in offline mode, the database), switches
 * the language back to English and opens AuthActivity.
 */
package app.velrivo.android.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.velrivo.android.BaseApplication
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.customerLanguage.CustomerLanguageModel
import app.velrivo.android.ui.activities.AuthActivity
import app.config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLogger
import storage.PrefsHelper
import app.theme.ErrorDialogHelper
import app.theme.ThemeHelper
import app.util.AppConstants
import util.NetworkMonitor
import java.util.Locale

abstract class BaseActivity: AppCompatActivity(), NetworkMonitor.NetworkListener {
    abstract fun onNetworkConnected()
    abstract fun onNetworkLost()
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkMonitor: NetworkMonitor

    /**
     * Final, so subclasses react only through onNetworkConnected; in offline mode, changes in
     * connectivity are ignored.
     */
    final override fun onNetworkAvailable() {
        if (!AppConfig.isOfflineMode) {
            onNetworkConnected()
        }
    }

    final override fun onNetworkUnavailable() {
        if (!AppConfig.isOfflineMode) {
            onNetworkLost()
        }
    }


    var adminToken: String = ""
    fun handleAppClick() {
        val isAvailable = AppConstants.isNetworkAvailable(this)
        if (!isAvailable) {
            val errorMsg = getString(app.velrivo.android.R.string.network_offline)
            // The lambda shows the message passed back by ErrorDialogHelper as a short toast.
            ErrorDialogHelper.handleError(errorMsg) { message ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        } else {
            // Restart the app: Clear everything and go to AuthActivity
            // In offline mode the local database is cleared as well
            if (AppConfig.isOfflineMode) {
                // Runs on the IO dispatcher because Room's clearAllTables may not run on the main
                // thread. It is not awaited, so AuthActivity can start before the clearing ends.
                CoroutineScope(Dispatchers.IO).launch {
                    AppDatabase.provider.getDatabase(this@BaseActivity).clearAllTables()
                }
            }

            // Any failure in the reset is printed and swallowed, so it cannot stop the restart.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    ErrorDialogHelper.reset()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            AppConstants.isLoggedIn = false
            clearSessionPreferences()
            // Applies English; setLanguage acts only when default_data is stored, and it prefers a
            // saved language name over this code.
            setLanguage("en")

            val intent = Intent(this, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("from_app_launch", false)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Removes login, profile, cart, recently viewed, language, multi-site and dashboard entries
     * one at a time; other stored keys are kept.
     */
    fun clearSessionPreferences() {
        PrefsHelper.remove(this, "isLoggedIn")
        PrefsHelper.remove(this, "login_data")
        PrefsHelper.remove(this, "user_profile_data")
        PrefsHelper.remove(this, "cart_products")
        PrefsHelper.remove(this, "recently_viewed_products")
        PrefsHelper.remove(this, "local")
        PrefsHelper.remove(this, "language")
        PrefsHelper.remove(this, "multiSite")
        PrefsHelper.remove(this, "multisite_selected")
        PrefsHelper.remove(this, "selected_language_code")
        PrefsHelper.remove(this, "selected_language_name")
        PrefsHelper.remove(this, "dashboard_data")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // adminToken starts out empty, so the encrypted store is read on every creation; a missing
        // store or key leaves it as the empty string.
        if (adminToken.isEmpty()) {
            val app = application as BaseApplication
            val encPrefs = app.encryptedSharedPrefs
            val enc = encPrefs.sharedPreferences
            adminToken = enc?.getString("admin_token", "") ?: ""
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(javaClass.name, "DESTROYED")
    }


    /**
     * onPause and onStop are final, so subclasses cannot skip the logging or the unregistering in
     * onStop.
     */
    final override fun onPause() {
        super.onPause()
        AppLogger.log(javaClass.name, "PAUSED")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(javaClass.name, "RESUMED")
    }


    override fun onStart() {
        super.onStart()
        AppLogger.log(javaClass.name, "STARTED")
        // Each start creates a new NetworkMonitor and registers it with a default request; onStop
        // unregisters that same instance, so every start must be followed by a stop.
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkMonitor = NetworkMonitor(this)

        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(), networkMonitor
        )
    }

    final override fun onStop() {
        super.onStop()
        AppLogger.log(javaClass.name, "STOPPED")
        // Removes the monitor registered in onStart, so the system stops calling back into an
        // activity that is no longer visible.
        connectivityManager.unregisterNetworkCallback(networkMonitor)
    }

    /**
     * Works out a short locale code, stores it under "local" and applies it to this activity's
     * resources and to the default locale. Does nothing unless default_data is stored. The code
     * comes from the saved language name if there is one; otherwise from the first list entry that
     * matches languageCode; otherwise it falls back to "en".
     */
    fun setLanguage(languageCode: String){
        val languageList = AppConstants.getLanguageList()
        val languageName = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE).getString("selected_language_name", "").toString()

        val sharedPreferencesDefaultData = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
        val jsonStringDefaultData = sharedPreferencesDefaultData.getString("default_data", "").toString()

        if (jsonStringDefaultData.isNotEmpty()) {
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val dataApi = ApiData.getDefaultData(this)
            // Without a language code, the default language of the API data is used
            var language = languageCode
            // Empty or "0" means no choice was made; for example, an API language of "fr_FR" gives
            // "fr".
            if (languageCode.isEmpty() || languageCode == "0")
                language = dataApi.language.toString().split("_").first()
            // Get Language from shared preferences or dynamically get from API


            var locale: String? = null
            // Without a saved language name, pick the first language matching the code
            if (languageName.isEmpty()) {
                // Compares the part of systemCode and of code before the first underscore,
                // ignoring case; for example, "en" matches a systemCode of "en_GB".
                val get = languageList.filter { list->
                    val localeList = (list as CustomerLanguageModel).systemCode.split("_").first()
                    val listLocal = (list as CustomerLanguageModel).code.split("_").first()
                    (localeList.equals(language, ignoreCase = true) || listLocal.equals(language, ignoreCase = true) )}
                if (get.any() ?: false){
                    locale = (get.first() as CustomerLanguageModel).systemCode
                    // Keeps only the language part: "pt_BR" and "pt-BR" both become "pt".
                    if (locale.contains("_")) locale = locale.split("_").first()
                    else if (locale.contains("-")) locale = locale.split("-").first()
                    val languageName2=((get.first() as CustomerLanguageModel).name)
                    val sharedPreferencesRef2 = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
                    val editor2 = sharedPreferencesRef2.edit()
                    editor2?.putString("language", languageName2)
                    editor2?.apply()
                }else{
                    // With no match, the locale is "en" and the stored display name is "English
                    // (UK)".
                    locale = "en"
                    val sharedPreferencesRef2 = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
                    val editor2 = sharedPreferencesRef2.edit()
                    editor2?.putString("language", "English (UK)")
                    editor2?.apply()
                }


            } else {
                // Expects the saved name to be in the language list; first throws if no entry has
                // that name.
                val selected = languageList.first { list -> (list as CustomerLanguageModel).name == languageName } as CustomerLanguageModel
                locale = selected.systemCode
                if (locale.contains("_")) locale = locale.split("_").first()
                else if (locale.contains("-")) locale = locale.split("-").first()
                val sharedPreferencesRef2 = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)
                val editor2 = sharedPreferencesRef2.edit()
                editor2?.putString("language", languageName)
                editor2?.apply()
            }
            val sharedPreferencesRef = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE)

            // Store the selected locale in shared preferences for future reference
            val editor = sharedPreferencesRef.edit()
            editor?.putString("local", locale)
            editor?.apply()

            // Every branch above sets locale, so the non-null assertion holds.
            val newLocale = Locale(locale!!)
            val resources: Resources = this.resources
            val dm: DisplayMetrics = resources.displayMetrics
            var configuration: Configuration = resources.configuration
            Locale.setDefault(newLocale) // Update the default locale
            configuration.setLayoutDirection(newLocale)
            // Changes this activity's resources in place, so strings looked up afterwards use the
            // new locale.
            resources.updateConfiguration(configuration, dm) // Update screen config to desired locale

            // Handle layout direction if needed
            if (configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                this@BaseActivity.window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                ThemeHelper.isRtl = true
            } else {
                ThemeHelper.isRtl = false
            }
        }
    }
}

/*
 * Robolectric tests of start-up: BaseApplication, MainActivity's routing, environment URLs,
 * preview extras checked against the caller's signature, root detection, a deep link, network loss
 * and return, AuthActivity, CheckoutActivity, language choice, the database migration, and the
 * ApiRepository and ThemeHelper helpers. reset puts GlobalSettings and the static singletons back
 * to live WooCommerce defaults before every test, because static fields are not cleared with the
 * application. It also points the store URL at a loopback port where nothing answers; only the
 * network-return test starts a StoreBackend. launch builds a MainActivity, sets an optional
 * calling package before onCreate runs, and then drains the main looper.
 */
package app.velrivo.android

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.compose.ui.platform.ComposeView
import config.GlobalSettings
import app.base.ApiRepository
import app.settings.ui.SettingsBottomSheet
import app.theme.ThemeHelper
import app.util.AppConstants
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.customerLanguage.CustomerLanguageModel
import app.velrivo.android.network.response.ErrorBody
import app.velrivo.android.services.LoginService
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import app.velrivo.android.ui.activities.MainActivity
import backend.StoreBackend
import config.ApiConfig
import data.AppData
import fragments.CheckoutFragment
import fragments.HomeFragment
import fragments.LoggedInFragment
import fragments.LoginFragment
import fragments.NoInternetFragment
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import result.ApiResult
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    /**
     * The cast assumes the application class is BaseApplication; it throws if it is not.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    /**
     * The same preferences file that ProductsTest calls prefs.
     */
    private val cms get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    @Before
    fun reset() {
        // Live WooCommerce with no preview, token or client credentials is the baseline every test
        // starts from.
        GlobalSettings.productType = "woocommerce"; GlobalSettings.environment = "live"; GlobalSettings.isPreview = false; GlobalSettings.adminToken = ""; GlobalSettings.defaultClientId = ""; GlobalSettings.defaultClientSecret = ""
        // Dropping the cached instances keeps one test's database and data from reaching the next.
        AppDatabase.instance = null
        ApiData.instance = null
        // Both are static, and setLanguage and the RTL checks read them.
        AppConstants.languageList = emptyList()
        ThemeHelper.isRtl = false
        // the start-up data goes to this machine, where nothing answers: these tests start no backend
        System.setProperty(StoreBackend.URL_PROPERTY, "http://127.0.0.1:9")
    }

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java), caller: String? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { shadowOf(it.get()).setCallingPackage(caller) }
            .setup().get().also { ShadowLooper.idleMainLooper() }

    @Test
    fun applicationStartReadsDeviceIdAndSavedCredentials() {
        // The ANDROID_ID is written before onCreate is called again by hand, so start-up reads
        // this value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // commit writes synchronously, so onCreate finds the saved client id.
        app.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE).edit().putString("AMS_CLIENT_ID", "client-1").commit()
        app.onCreate()
        assertEquals("device-1", GlobalSettings.deviceId)
        assertEquals("client-1", GlobalSettings.defaultClientId)
    }

    @Test
    fun mainActivityStartsWithSplashAndHomeAndSeedsTheDefaultClient() {
        // Default credentials set before launch are expected to be copied into the CMS preferences
        // as def_client_id.
        GlobalSettings.defaultClientId = "default-id"; GlobalSettings.defaultClientSecret = "default-secret"
        val activity = launch()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        assertTrue(activity.findViewById<ComposeView>(R.id.cv_splash).hasComposition)
        // With no multiSite flag, the all-apps button stays hidden.
        assertEquals(View.GONE, activity.allAppsView.visibility)
        assertEquals("default-id", cms.getString("def_client_id", ""))
        // The v2 URL follows the reset's live WooCommerce setting.
        assertEquals("https://v2.wordpress.api.platform.example/api", ApiConfig.v2ApiUrl)
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        // After recreation, the restored fragment stays the only one; no second HomeFragment is
        // added.
        assertTrue(turned.supportFragmentManager.fragments.single() is HomeFragment)
    }

    @Test
    fun configureEnvironmentPicksUrlsByProductTypeAndRejectsUnknownTypes() {
        // The mixed case "WordPress" is accepted as a product type.
        GlobalSettings.productType = "WordPress"
        MainActivity.configureEnvironment("dev")
        assertEquals("https://dev.wordpress.api.platform.example", ApiConfig.apiUrl)
        assertEquals("https://dev.admin.platform.example/api/", ApiConfig.adminApiUrl)
        GlobalSettings.productType = "shopify"
        MainActivity.configureEnvironment("test")
        assertEquals("https://test.shopify.api.platform.example/api", ApiConfig.apiUrl)
        // The shopify type also sets the web base URL.
        assertEquals("https://test.app.platform.example/", GlobalSettings.webBaseUrl)
        GlobalSettings.productType = "joomla"
        // A product type outside the known ones throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { MainActivity.configureEnvironment("live") }
    }

    @Test
    fun previewAndNotificationExtrasAreKept() {
        val preview = Intent(app, MainActivity::class.java)
            .putExtra("AmsClientID", "preview-id").putExtra("AmsClientSecret", "preview-secret")
            .putExtra("AMSEnvironment", "stage").putExtra("AMSProductType", "wordpress")
        // from another app, or with no caller known, the credentials are not taken
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other"; signatures = arrayOf(Signature("0b0b")) })
        // The first launch comes from the foreign package, and the next one has no known caller.
        launch(preview, caller = "com.example.other")
        launch(preview)
        assertFalse(GlobalSettings.isPreview)
        // Neither launch may save the preview client id.
        assertEquals("", app.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE).getString("AMS_CLIENT_ID", ""))
        // from this app's signer they are; without a secret, the saved environment is set up
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0a"))
        // The URL is cleared so the next check shows start-up set it again.
        ApiConfig.v2ApiUrl = ""
        launch(Intent(preview).apply { removeExtra("AmsClientSecret") }, caller = app.packageName)
        // Without a secret, no preview starts and the saved live WooCommerce environment is set
        // up.
        assertEquals("https://v2.wordpress.api.platform.example/api", ApiConfig.v2ApiUrl)
        launch(preview, caller = app.packageName)
        assertTrue(GlobalSettings.isPreview)
        assertEquals("stage", GlobalSettings.environment)
        // The stage environment from the extras is used to build the stage v2 URL.
        assertEquals("https://stage.v2.wordpress.api.platform.example/api", ApiConfig.v2ApiUrl)
        assertEquals("preview-id", app.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE).getString("AMS_CLIENT_ID", ""))
        // Request headers now carry the preview client id.
        assertEquals("preview-id", ApiRepository.buildHeaders()["AmsClientID"])

        val push = Intent(app, MainActivity::class.java)
        // A push intent carries these six keys, here all set to "x", plus item_id.
        for (key in listOf("item_title", "slug", "item_type", "web_view_url", "post_type", "rest_base")) push.putExtra(key, "x")
        launch(push.putExtra("item_id", "42"))
        assertTrue(AppData.openFromNotification)
        assertEquals("42", AppData.notificationData!!.item_id)
    }

    @Test
    fun rootedDeviceGetsTheNonCancellableRootSheetWhoseButtonClosesTheApp() {
        // Installing this package is enough for start-up to show the root sheet.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        val activity = launch()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<SettingsBottomSheet>().single()
        assertEquals("root", sheet.arguments!!.getString("bottom_sheet"))
        assertFalse(sheet.isCancelable)
        // No screen is placed in the container while the root sheet is up.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
        // turned, the restored sheet stays the only one, still not cancellable, and its button still closes the app
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val restored = turned.supportFragmentManager.fragments.filterIsInstance<SettingsBottomSheet>().single()
        assertFalse(restored.isCancelable)
        assertEquals(turned.getString(R.string.rooted_device_found), restored.sheetTexts.message)
        // Each restored sheet's callback closes the activity it belongs to, as does the first
        // sheet's.
        restored.dismissCallback!!.onConfirmed()
        assertTrue(turned.isFinishing)
        sheet.dismissCallback!!.onConfirmed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deepLinkStoresTheAdminTokenAndOpensTheLoggedInScreen() {
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse("velrivoadmin://login?access_token=tok-1")))
        // The deep link sends its access_token on to AuthActivity under "token".
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        assertEquals("tok-1", next.getStringExtra("token"))
        assertTrue(activity.isFinishing)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, next).setup().get()
        assertEquals("tok-1", auth.adminToken)
        // An AuthActivity holding a token shows the logged-in screen.
        assertTrue(auth.supportFragmentManager.findFragmentById(R.id.container) is LoggedInFragment)
    }

    @Test
    fun aStartThatLosesTheNetworkShowsTheOfflineScreenAndGoesOnToHomeWhenItIsBack() {
        val activity = launch()
        val splash = activity.findViewById<View>(R.id.cv_splash)
        // These are the callbacks the started activity registered with the shadow connectivity
        // manager.
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val network = ShadowNetwork.newInstance(1)
        // Every registered callback is told that the same network was lost.
        callbacks.forEach { it.onLost(network) }
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is NoInternetFragment)
        assertEquals(View.GONE, splash.visibility)
        // The backend runs only from here on, so the start-up data can load once the network is
        // back.
        val backend = StoreBackend()
        try {
            startHost(backend)
            callbacks.forEach { it.onAvailable(network) }
            ShadowLooper.idleMainLooper()
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
            assertEquals(View.VISIBLE, splash.visibility)
            val deadline = System.currentTimeMillis() + 10_000
            // peek leaves the started intent in place, so nextStartedActivity below still returns
            // it.
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(); Thread.sleep(20)
            }
            assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // A completed start-up saves all five data sets in the CMS preferences.
            assertTrue(listOf("app_settings", "settings_data", "country_data", "default_data", "dashboard_data").all { cms.contains(it) })
        } finally {
            backend.shutdown()
        }
    }

    @Test
    fun aMultiAppStartShowsTheAllAppsButtonWhenTheNetworkComesBack() {
        // multiSite "1" is what makes the all-apps button show, in contrast with its GONE state in
        // the default launch.
        cms.edit().putString("multiSite", "1").commit()
        val activity = launch()
        val network = ShadowNetwork.newInstance(1)
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        callbacks.forEach { it.onLost(network) }
        callbacks.forEach { it.onAvailable(network) }
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.allAppsView.visibility)
    }

    @Test
    fun authActivityShowsLoginWithoutTokenAndStopsTheLoginServiceOnDestroy() {
        // Without a token, the only fragment is LoginFragment, even after recreation.
        val controller = Robolectric.buildActivity(AuthActivity::class.java).setup().recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.single() is LoginFragment)
        val service = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, LoginService::class.java) }
        // The service is reported as running, so destroying the activity is expected to stop it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(service))
        controller.destroy()
        assertEquals(LoginService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun checkoutActivityHostsTheCheckout() {
        // The same checkout settings ProductsTest writes before building checkout screens.
        cms.edit().putString("default_data", """{"theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}""").commit()
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java).setup().recreate().get()
        assertTrue(activity.supportFragmentManager.fragments.single() is CheckoutFragment)
    }

    @Test
    fun appClickToastsOfflineAndOtherwiseClearsTheSessionAndOpensLogin() {
        val activity = launch()
        activity.handleAppClick()
        // No network has been reported yet, so the click toasts offline and starts nothing.
        assertEquals(activity.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        setOnline(true)
        // The theme entry is not session data and must survive the click.
        cms.edit().putString("login_data", "{}").putString("cart_products", "[]").putString("theme", "kept").commit()
        AppConstants.isLoggedIn = true
        activity.handleAppClick()
        assertFalse(cms.contains("login_data") || cms.contains("cart_products"))
        assertEquals("kept", cms.getString("theme", ""))
        assertFalse(AppConstants.isLoggedIn)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        // The default of true makes a missing extra fail this check.
        assertFalse(next.getBooleanExtra("from_app_launch", true))
    }

    @Test
    fun setLanguageFollowsTheDefaultDataOrTheSavedLanguageAndSetsRtl() {
        val activity = launch()
        AppConstants.languageList = listOf(
            CustomerLanguageModel("Arabic", "ar", "ar_SA"), CustomerLanguageModel("English (UK)", "en", "en_GB")
        )
        // The code ar_SA matches the Arabic entry's full code, giving local "ar" and the name
        // "Arabic".
        cms.edit().putString("default_data", """{"language":"ar_SA"}""").commit()
        activity.setLanguage("0")
        assertEquals("ar", cms.getString("local", ""))
        assertEquals("Arabic", cms.getString("language", ""))
        assertTrue(ThemeHelper.isRtl)

        cms.edit().putString("selected_language_name", "English (UK)").commit()
        // A saved language name wins over the "ar" argument, so English (UK) gives local "en" and
        // left-to-right.
        activity.setLanguage("ar")
        assertEquals("en", cms.getString("local", ""))
        assertEquals("en", Locale.getDefault().language)
        assertFalse(ThemeHelper.isRtl)
    }

    @Test
    fun databaseCachesPostsAndMenusAndMigratesVersionOneByAddingBookmarks() {
        // The file sits where the database named local-database is opened, so it is found as an
        // existing version 1 database.
        val file = app.getDatabasePath("local-database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE posts (`id` TEXT NOT NULL, `author` INTEGER, `content` TEXT, `date` TEXT NOT NULL, `excerpt` TEXT, `featuredImageSource` TEXT, `format` TEXT NOT NULL, `link` TEXT NOT NULL, `modified` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `sticky` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `embedded` TEXT, PRIMARY KEY(`id`))")
            for (table in listOf("menu_items", "menu_records"))
                db.execSQL("CREATE TABLE $table (`id` TEXT NOT NULL, `title` TEXT, `type` TEXT, `objeCt` TEXT, `postType` TEXT, `url` TEXT, `objeCtId` TEXT, `children` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE categories (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE search_keywords (`keyword` TEXT NOT NULL, PRIMARY KEY(`keyword`))")
            db.execSQL("INSERT INTO posts VALUES ('7', 1, '{\"protected\":false,\"rendered\":\"<p>Hi</p>\"}', 'd', NULL, NULL, 'standard', 'l', 'm', 's', 'publish', 0, 'Hello', 'post', NULL)")
            // This sets SQLite's user_version, which tells Room which migration to run.
            db.version = 1
        }
        // Opening the database runs the migration from version 1.
        val database = AppDatabase.provider.getDatabase(app)
        runBlocking {
            val post = database.getUserDao().getPostsById(7).single()
            // The added bookmark column reads 0 for the post that already existed.
            assertEquals(0, post.isBookmarked)
            // The stored JSON content is read back as an object with its rendered HTML.
            assertEquals("<p>Hi</p>", post.content!!.rendered)
            database.getUserDao().insertPosts(listOf(post.copy(title = "Hello again")))
            // Inserting a post with the same id replaces the stored row, so there is still a
            // single post 7.
            assertEquals("Hello again", database.getUserDao().getPostsById(7).single().title)
        }
    }

    @Test
    fun safeApiCallMapsSuccessHttpErrorsTimeoutsAndOtherFailures() = runBlocking {
        assertEquals(ApiResult.Success(5), ApiRepository.safeApiCall { 5 })
        val notFound = Response.error<Any>(404, """{"code":"not_found","message":"No post"}""".toResponseBody("application/json".toMediaType()))
        // An HTTP error keeps its status and the code and message parsed from the JSON body.
        assertEquals(ApiResult.Error(false, 404, ErrorBody("not_found", "No post")), ApiRepository.safeApiCall { throw HttpException(notFound) })
        // Only a timeout sets the first flag; the code and body are null.
        assertEquals(ApiResult.Error(true, null, null), ApiRepository.safeApiCall { throw SocketTimeoutException() })
        // Any other IOException gives a plain error, with the flag false and nothing attached.
        assertEquals(ApiResult.Error(false, null, null), ApiRepository.safeApiCall { throw IOException("reset") })
    }

    @Test
    fun buildHeadersAddsTokensOnlyWhenGiven() {
        GlobalSettings.isPreview = true
        // An empty second token adds no client_id header.
        val headers = ApiRepository.buildHeaders("Bearer a", "")
        assertEquals("Bearer a", headers["Authorization"])
        // In preview, a demo token header is added.
        assertEquals("YOUR_DEMO_TOKEN", headers["X-App-Demo-Token"])
        assertFalse(headers.containsKey("client_id"))
        GlobalSettings.isPreview = false
        // Outside preview, the demo token header is left out.
        assertFalse(ApiRepository.buildHeaders().containsKey("X-App-Demo-Token"))
    }

    @Test
    fun themeColoursScaleAlphaAndFallBackToWhite() {
        // The alpha 0x80 is 128, and scaled by 0.5 it gives 64.
        assertEquals(64, android.graphics.Color.alpha(ThemeHelper.parseColorWithAlpha("#80FF0000", 0.5f)))
        assertEquals(android.graphics.Color.WHITE, ThemeHelper.parseColorWithAlpha(null, 1f))
        // With no theme data saved, the secondary colour also falls back to white.
        assertEquals(android.graphics.Color.WHITE, ThemeHelper.getSecondaryColor())
    }
}

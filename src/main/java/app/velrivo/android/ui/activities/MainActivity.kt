/*
 * Sets up the app's first screen. It picks API endpoints for the configured product type and
 * environment, takes optional preview credentials from the launching intent, starts Sentry error
 * reporting, and shows a Compose splash with a slowly filling ring while the home fragment loads.
 * A sign-in deep link hands off to AuthActivity and sets tokenReceived, so onCreate then adds no
 * home fragment. A chain of file, package, permission and system-property checks can instead block
 * the app behind a non-cancelable sheet. A network loss swaps in an offline fragment and stores
 * pendingCallback, which onNetworkConnected runs once to restart the home fragment under the
 * splash.
 */
package app.velrivo.android.ui.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.commit
import config.GlobalSettings

import app.velrivo.android.R
import app.velrivo.android.base.BaseActivity
import app.velrivo.android.network.models.notifications.NotificationHandler

import com.appmysite.baselibrary.floatingIcon.AMSFloatingView

import common.AppAssets
import app.logging.AppLogger
import app.settings.ui.SettingsBottomSheet
import app.settings.ui.SheetTexts
import app.theme.AppTypography
import app.theme.ErrorDialogHelper as Translator
import app.theme.ThemeHelper

import config.ApiConfig

import data.AppData
import data.PreferenceStore

import floatingicon.FloatingIconModel

import fragments.HomeFragment
import fragments.NoInternetFragment

import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.Sentry

import java.io.File

import kotlinx.coroutines.delay

import monitoring.SentryScopeCallback

import network.ConnectionCallback

import storage.PrefsHelper as PrefUtils

import theme.ThemeUtils

import util.RootCheckListener
import util.SystemProps

class MainActivity : BaseActivity() {

    companion object {
        @JvmField
        val DEFAULT_FLAGS: Int = 0

        /**
         * Writes endpoint URLs and the app key into the global ApiConfig and GlobalSettings
         * objects, so it must run before anything reads them. The product type is matched
         * case-insensitively through lowercase(), but the environment name is matched exactly, so
         * "Live" matches no case.
         */
        @JvmStatic
        fun configureEnvironment(environment: String) {
            when (GlobalSettings.productType.lowercase()) {
                "shopify" -> {
                    // Shopify
                    val baseUrl = when (environment) {
                        "live" -> "https://shopify.api.platform.example"
                        "dev"  -> "https://dev.shopify.api.platform.example"
                        "test" -> "https://test.shopify.api.platform.example"
                        "stage" -> "https://stage.shopify.api.platform.example"
                        else   -> ""
                    }

                    ApiConfig.baseUrl = baseUrl
                    // In this branch every URL comes from one base: apiUrl and v2ApiUrl are both
                    // the base plus "/api".
                    ApiConfig.apiUrl = baseUrl + "/api"
                    ApiConfig.v2ApiUrl = baseUrl + "/api"

                    // The admin and web hosts take the environment as a leading label except on
                    // live. For "dev" the labels become "dev.admin" and "dev.app"; for "live" they
                    // are just "admin" and "app".
                    val adminEnv = if (environment == "live") "admin" else "$environment.admin"
                    val appEnv = if (environment == "live") "app" else "$environment.app"

                    ApiConfig.adminApiUrl = "https://$adminEnv.platform.example/api/"
                    GlobalSettings.webBaseUrl = "https://$appEnv.platform.example/"
                    GlobalSettings.appKey = "YOUR_TEST_APP_KEY"
                }

                "wordpress", "woocommerce" -> {
                    // WordPress & WooCommerce
                    when (environment) {
                        "live" -> {
                            // Here each environment has a fixed set of hosts. An environment
                            // outside the four names matches no case, so ApiConfig and
                            // GlobalSettings keep whatever values they already held.
                            ApiConfig.baseUrl = "https://v2.wordpress.api.platform.example"
                            ApiConfig.apiUrl = "https://wordpress.api.platform.example"
                            ApiConfig.v2ApiUrl = "https://v2.wordpress.api.platform.example/api"
                            ApiConfig.adminApiUrl = "https://admin.platform.example/api/"
                            GlobalSettings.webBaseUrl = "https://app.platform.example/"
                            GlobalSettings.appKey = "YOUR_LIVE_APP_KEY"
                        }
                        "dev" -> {
                            ApiConfig.baseUrl = "https://dev.v2.wordpress.api.platform.example"
                            ApiConfig.apiUrl = "https://dev.wordpress.api.platform.example"
                            ApiConfig.v2ApiUrl = "https://dev.v2.wordpress.api.platform.example/api"
                            ApiConfig.adminApiUrl = "https://dev.admin.platform.example/api/"
                            GlobalSettings.webBaseUrl = "https://dev.app.platform.example/"
                            GlobalSettings.appKey = "YOUR_TEST_APP_KEY"
                        }
                        "test" -> {
                            ApiConfig.baseUrl = "https://test.v2.wordpress.api.platform.example"
                            ApiConfig.apiUrl = "https://test.wordpress.api.platform.example"
                            ApiConfig.v2ApiUrl = "https://test.v2.wordpress.api.platform.example/api"
                            ApiConfig.adminApiUrl = "https://test.admin.platform.example/api/"
                            GlobalSettings.webBaseUrl = "https://test.app.platform.example/"
                            GlobalSettings.appKey = "YOUR_TEST_APP_KEY"
                        }
                        "stage" -> {
                            ApiConfig.baseUrl = "https://stage.v2.wordpress.api.platform.example"
                            ApiConfig.apiUrl = "https://stage.wordpress.api.platform.example"
                            ApiConfig.v2ApiUrl = "https://stage.v2.wordpress.api.platform.example/api"
                            ApiConfig.adminApiUrl = "https://stage.admin.platform.example/api/"
                            GlobalSettings.webBaseUrl = "https://stage.app.platform.example/"
                            GlobalSettings.appKey = "YOUR_TEST_APP_KEY"
                        }
                    }
                }

                else -> {
                    // onCreate catches every exception around its calls to this method, so an
                    // unmatched product type ends only the configuring, and startup continues with
                    // the endpoint values already in place.
                    throw IllegalArgumentException("Unsupported AppProductType: ${GlobalSettings.productType}")
                }
            }
        }

    }

    /**
     * Splash images from the layout. hideSplashViews hides them, and the reconnect callback built
     * in onNetworkLost shows them again.
     */
    lateinit var imagesGroup: Group
    lateinit var parentLayout: ConstraintLayout
    /**
     * Set in onNetworkLost only while HomeFragment fills the container, then run and cleared by
     * onNetworkConnected, so one lost connection restarts the home screen at most once.
     */
    var pendingCallback: ConnectionCallback? = null
    lateinit var splashView: ComposeView
    lateinit var allAppsView: AMSFloatingView
    /**
     * Set by handleDeepLink when a sign-in token arrives. checkRoot then skips adding HomeFragment
     * because this activity is finishing.
     */
    var tokenReceived = false
    /**
     * Computed once when the activity is constructed, before onCreate runs, so setting
     * GlobalSettings.isPreview from the launch intent does not change it for this instance. When
     * it is false, the root checks are skipped altogether.
     */
    val showDefaultLogin = !GlobalSettings.isPreview

    @Composable
    fun renderSplashScreen(showLogo: Boolean = false) {
        val progress = remember { mutableStateOf(0f) }
        // The ring advances on a timer, not with real loading: 100 steps of 45000 / 100 = 450 ms
        // each, about 45 seconds in all. It tops out at 0.9, so it never reads full by itself.
        val totalSteps = 100
        val maxProgress = 0.9f
        val stepDelay = 45000L / totalSteps
        val isFinished = remember { mutableStateOf(false) }
        val captionStyle = TextStyle(
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppTypography.primaryFont
        )

        // Keyed on Unit, so the timer starts once per entry into composition and is not restarted
        // by recomposition; leaving composition cancels it.
        LaunchedEffect(Unit) {
            for (step in 1..totalSteps) {
                if (isFinished.value) break
                // Step 50, for example, gives 0.9 * 50 / 100 = 0.45; the Float factor keeps the
                // division in floating point.
                progress.value = maxProgress * step / totalSteps
                delay(stepDelay)
            }
        }

        // Each 450 ms jump is eased over 100 ms, so the ring moves smoothly instead of stepping.
        val animatedProgress = animateFloatAsState(
            targetValue = progress.value,
            animationSpec = tween(durationMillis = 100, easing = FastOutSlowInEasing)
        )

        val trackColor: String
        val backgroundColor: String
        val circleColor: String
        val accentColor: String
        val captionColor: String
        // The light colours are used for every mode other than DARK.
        if (ThemeHelper.currentTheme == ThemeHelper.ThemeMode.DARK) {
            trackColor = "#808080"
            backgroundColor = "#1E1E1E"
            circleColor = "#000000"
            captionColor = "#808080"
            accentColor = "#CFCFCF"
        } else {
            backgroundColor = "#FFFFFF"
            circleColor = "#F9F9F9"
            trackColor = "#DEDEDE"
            accentColor = "#6F6F6F"
            captionColor = "#B0B0B0"
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeColor(Color.parseColor(backgroundColor)))
                .padding(vertical = 40.dp)
        ) {
            if (showLogo) {
                Image(
                    painter = painterResource(AppAssets.logoRes()),
                    contentDescription = "",
                    modifier = Modifier.size(160.dp).align(Alignment.Center)
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .clip(CircleShape)
                        .background(ComposeColor(Color.parseColor(circleColor)))
                        .align(Alignment.Center)
                ) {
                    CircularProgressIndicator(
                        progress = { animatedProgress.value },
                        modifier = Modifier.size(80.dp).align(Alignment.Center),
                        color = ComposeColor(Color.parseColor(accentColor)),
                        trackColor = ComposeColor(Color.parseColor(trackColor))
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_language_download),
                        contentDescription = "",
                        modifier = Modifier.size(30.dp).align(Alignment.Center),
                        colorFilter = ColorFilter.tint(ComposeColor(Color.parseColor(accentColor)))
                    )
                }
            }

            // Attribution shown at the bottom of the splash screen
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 23.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_ml_kit),
                    contentDescription = "",
                    modifier = Modifier.size(30.dp).align(Alignment.CenterHorizontally)
                )
                Text(
                    text = "Powered by Google Machine Learning",
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 5.dp),
                    color = ComposeColor(Color.parseColor(captionColor)),
                    style = captionStyle
                )
            }
        }
    }

    /**
     * The order of steps matters. Endpoints are configured before Sentry starts, so Sentry is
     * tagged with any environment the intent switched to. handleDeepLink runs before checkRoot, so
     * a hand-off to AuthActivity adds no home fragment. parentLayout is bound before
     * applyImmersiveWindow uses it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Any exception from reading the extras or from configureEnvironment is swallowed. The
        // endpoint settings then stay as they were, and startup goes on.
        try {
            if (intent != null) {
                if (intent.extras != null) {
                    val bundle = intent.extras
                    if (bundle!!.containsKey("AmsClientID")) {
                        val clientId = intent.getStringExtra("AmsClientID")
                        val clientSecret = intent.getStringExtra("AmsClientSecret")
                        // Missing extras fall back to the current global environment and product
                        // type, so a caller may send credentials alone.
                        val environment = intent.getStringExtra("AMSEnvironment") ?: GlobalSettings.environment
                        val productType = intent.getStringExtra("AMSProductType") ?: GlobalSettings.productType

                        // only a caller signed as this app hands in credentials; any other start keeps the saved ones
                        val trustedCaller = callingPackage?.let { packageManager.checkSignatures(it, packageName) } == PackageManager.SIGNATURE_MATCH
                        // Both values must be non-empty and the caller verified; only then does
                        // the app switch into preview mode with the caller's environment.
                        // Otherwise the saved environment is applied unchanged.
                        if (!clientId.isNullOrEmpty() && !clientSecret.isNullOrEmpty() && trustedCaller) {
                            AppData.saveCredentials(this, clientId, clientSecret, "")
                            GlobalSettings.environment = environment
                            GlobalSettings.productType = productType
                            GlobalSettings.isPreview = true
                            configureEnvironment(environment)
                        } else {
                            configureEnvironment(GlobalSettings.environment)
                        }

                    } else {
                        configureEnvironment(GlobalSettings.environment)
                    }
                } else {
                    configureEnvironment(GlobalSettings.environment)
                }
            }
        } catch (_: Exception) {
        }

        // Sentry gets the app's environment name, except that live is reported as production. A
        // value outside the four names passes through as it is.
        var sentryEnvironment = GlobalSettings.environment
        when (GlobalSettings.environment) {
            "dev" -> sentryEnvironment = "dev"
            "live" -> sentryEnvironment = "production"
            "test" -> sentryEnvironment = "test"
            "stage" -> sentryEnvironment = "stage"
        }
        SentryAndroid.init(this, AndroidLogger()) { options ->
            options.environment = sentryEnvironment
        }
        Sentry.configureScope(SentryScopeCallback())
        // On Android 12 and later, the starting theme is applied and the platform splash installed
        // before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setTheme(R.style.Theme_App_Starting)
            installSplashScreen()
        }
        setContentView(R.layout.activity_main)
        // This may start AuthActivity and finish this activity, so it has to run before checkRoot
        // reads tokenReceived.
        handleDeepLink(intent)
        // Set before the splash content is given, because renderSplashScreen picks its colours
        // from ThemeHelper's current mode.
        ThemeHelper.setTheme(if (ThemeUtils.isDarkMode(this)) ThemeHelper.ThemeMode.DARK else ThemeHelper.ThemeMode.LIGHT)
        imagesGroup = findViewById(R.id.images_group)
        parentLayout = findViewById(R.id.cl_parent)
        splashView = this.findViewById(R.id.cv_splash)
        splashView.setContent { renderSplashScreen() }
        val progressBar: RelativeLayout = findViewById(R.id.progress_bar)
        // Needs parentLayout, bound just above; called any earlier, it would throw for an
        // uninitialized lateinit property.
        applyImmersiveWindow()

        // A local helper run once below. isRooted is lazy, so none of the checks run unless the
        // final decision needs the value.
        fun checkRoot() {
            // The groups run in a fixed order, and each later group runs only while nothing has
            // matched, so the first hit ends the search. The order is: known su paths,
            // root-manager packages, granted root-only permissions, launching su, more superuser
            // paths, two groups of framework paths with their system properties, and last the
            // build properties.
            val isRooted by lazy {
                val paths = arrayOf(
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/system/app/Superuser.apk",
                    "/data/local/bin/su",
                    "/data/local/xbin/su"
                )
                var rooted = false
                for (path in paths) {
                    if (File(path).exists()) {
                        rooted = true
                        break
                    }
                }

                // Known root manager packages
                if (!rooted) {
                    val packages = arrayOf("eu.chainfire.supersu", "com.topjohnwu.magisk")
                    for (packageName in packages) {
                        try {
                            AppLogger.log(
                                "Base Library",
                                "-----------trying to find package name: $packageName --------------------"
                            )
                            // getApplicationInfo throws NameNotFoundException when the package is
                            // absent, which is logged and counted as no match. On Android 11 and
                            // later, a package hidden from this app by package visibility throws
                            // the same way.
                            packageManager.getApplicationInfo(packageName, 0)
                            rooted = true
                            break
                        } catch (e: PackageManager.NameNotFoundException) {
                            AppLogger.log(
                                "Base Library",
                                "-----------unable to find package name: $packageName --------------------"
                            )
                        }
                    }
                }

                // Root-only permissions granted to this app
                if (!rooted) {
                    val permissions = arrayOf(
                        "android.permission.ACCESS_SUPERUSER",
                        "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
                    )
                    for (permission in permissions) {
                        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                            rooted = true
                            break
                        }
                    }
                }

                // The su binary can be executed
                if (!rooted) {
                    try {
                        // su started: it is there. It waits on its input, so it is ended at once rather than waited for
                        Runtime.getRuntime().exec("su").destroy()
                        rooted = true
                    } catch (e: Exception) {
                    }
                }

                if (!rooted) {
                    val superuserPaths = arrayOf(
                        "/system/app/Superuser.apk",
                        "/data/data/com.superuser",
                        "/data/local/bin/su"
                    )
                    for (path in superuserPaths) {
                        if (File(path).exists()) {
                            rooted = true
                            break
                        }
                    }
                }

                // Magisk
                if (!rooted) {
                    val magiskPaths = arrayOf(
                        "/system/xbin/magisk",
                        "/data/adb/magisk",
                        "/sbin/.magisk/",
                        "/data/adb/modules/"
                    )
                    for (path in magiskPaths) {
                        if (File(path).exists()) {
                            rooted = true
                            break
                        }
                    }
                    // A non-empty version property counts as a match even when none of the paths
                    // exist.
                    if (!rooted && SystemProps.get("ro.magisk.version").isNotEmpty()) {
                        rooted = true
                    }
                }

                // Xposed
                if (!rooted) {
                    val xposedPaths = arrayOf(
                        "/data/data/de.robv.android.xposed.installer/",
                        "/system/framework/XposedBridge.jar",
                        "/system/xposed/"
                    )
                    for (path in xposedPaths) {
                        if (File(path).exists()) {
                            rooted = true
                            break
                        }
                    }
                    if (!rooted && SystemProps.get("ro.xposed.version.sdk").isNotEmpty()) {
                        rooted = true
                    }
                }

                // Insecure or test build properties
                if (!rooted) {
                    val buildTags = SystemProps.get("ro.build.tags")
                    val debuggable = SystemProps.get("ro.debuggable")
                    val secure = SystemProps.get("ro.secure")
                    // Any one of these is a match: a build tag containing test-keys, ro.debuggable
                    // equal to 1, or ro.secure equal to 0. For example, tags release-keys with
                    // debuggable 0 and secure 1 give false.
                    rooted = buildTags.contains("test-keys") || debuggable == "1" || secure == "0"
                }
                rooted
            }

            // With showDefaultLogin false, the condition short-circuits and isRooted is never
            // evaluated. The home fragment is added only on a fresh start with no token hand-off.
            // bundle here is the saved state, so after recreation the fragment manager restores
            // the existing fragment instead of stacking a second.
            if (!showDefaultLogin || !isRooted) {
                if (!tokenReceived && bundle == null) {
                    supportFragmentManager.commit {
                        add(R.id.container, HomeFragment())
                    }
                }
            } else {
                // Each text starts as the resource string and is replaced by whatever translate's
                // callback passes back. The values are copied into SheetTexts a few lines down, so
                // only a callback that has run by then changes what the sheet shows.
                var title = getString(R.string.rooted_device_found)
                Translator.translate(getString(R.string.rooted_device_found)) { title = it }
                var confirmtitle = getString(R.string.closeapp)
                Translator.translate(getString(R.string.closeapp)) { confirmtitle = it }
                var errorTitle = getString(R.string.rooted_device_popup_title)
                Translator.translate(getString(R.string.rooted_device_popup_title)) { errorTitle = it }
                // a sheet restored with the activity gets its texts and callback again rather than a second sheet
                val deleteDialog = supportFragmentManager.findFragmentByTag("root") as? SettingsBottomSheet ?: SettingsBottomSheet()
                val bundle = Bundle()
                bundle.putString("bottom_sheet", "root")
                deleteDialog.arguments = bundle

                val dat = SheetTexts()
                dat.title = errorTitle
                dat.message = title
                dat.confirmText = confirmtitle
                // The user cannot dismiss the sheet; a RootCheckListener built on this activity is
                // set as its dismiss callback.
                dat.cancelable = false
                deleteDialog.sheetTexts = dat
                // show commits through a fragment transaction that runs later, so setting
                // dismissCallback on the next line still comes before any dismissal.
                if (!deleteDialog.isAdded) deleteDialog.show(supportFragmentManager, "root")
                deleteDialog.dismissCallback = RootCheckListener(this)
            }
        }

        checkRoot()

        ThemeUtils.isMainStarted = true

        // A launch carrying item_title is treated as opened from a notification, and the seven
        // fields are copied into a NotificationHandler stored on AppData. A missing extra becomes
        // the text "null", because toString() is called on the null value.
        if (intent.extras != null && intent.extras!!.containsKey("item_title")) {
            val notificationContent = NotificationHandler()

            notificationContent.item_title = intent.extras!!.getString("item_title").toString()
            notificationContent.item_id = intent.extras!!.getString("item_id").toString()
            notificationContent.slug = intent.extras!!.getString("slug").toString()
            notificationContent.item_type = intent.extras!!.getString("item_type").toString()
            notificationContent.web_view_url = intent.extras!!.getString("web_view_url").toString()
            notificationContent.post_type = intent.extras!!.getString("post_type").toString()
            notificationContent.rest_base = intent.extras!!.getString("rest_base").toString()

            val isNotification =
                intent.extras!!.containsKey("item_title") or intent.extras!!.containsKey("item_id") or
                        intent.extras!!.containsKey("slug") or
                        intent.extras!!.containsKey("item_type") or
                        intent.extras!!.containsKey("web_view_url") or
                        intent.extras!!.containsKey("post_type") or
                        intent.extras!!.containsKey("rest_base")

            if (isNotification) {
                AppData.openFromNotification = true
                AppData.notificationData = notificationContent
            }
        } else if (AppData.isFromMultiSite) {
            AppLogger.log("IsFromMultiSite", "do not do anything------------>")
        } else {
            AppData.openFromNotification = false
        }

        // Hidden at start; hideSplashViews shows it later, and only for multi-app setups.
        allAppsView = findViewById(R.id.img_all_apps)
        allAppsView.visibility = View.GONE
        val allAppModel = FloatingIconModel().apply {
            backgroundColor = ThemeHelper.parseColorWithAlpha("#3064F9", 0.8f)
        }
        allAppsView.a(allAppModel, R.drawable.all_app_img)

        allAppsView.b(parentLayout, this) {
            allAppsView.performHapticFeedback(0)
            handleAppClick()
        }

        val clientID = PrefUtils.getString(this, "def_client_id")
        val clientSecret = PrefUtils.getString(this, "def_client_secret")

        // Default credentials are written only when both stored values are empty or "0". An id of
        // "0" with a non-empty secret, for example, writes nothing.
        if (clientID == "" || clientID == "0") {
            if (clientSecret == "" || clientSecret == "0") {
                PrefUtils.putString(this, "def_client_id", GlobalSettings.defaultClientId)
                PrefUtils.putString(this, "def_client_secret", GlobalSettings.defaultClientSecret)
            }
        }
    }

    /**
     * A sign-in link delivered to the running activity is handled as at launch, which also
     * finishes this activity when a token is present.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the edge-to-edge window settings are in place whenever the
        // activity returns to the foreground.
        applyImmersiveWindow()
    }

    /**
     * When HomeFragment is showing, the callback stored here pops the offline fragment, puts a
     * fresh HomeFragment in the container and shows the splash images again. While the offline
     * fragment is up this check fails, so a second loss keeps the callback already stored.
     */
    override fun onNetworkLost() {
        allAppsView.visibility = View.GONE
        // the start that the lost network broke: on its return, the offline screen goes and a new start runs under the splash
        if (supportFragmentManager.findFragmentById(R.id.container) is HomeFragment) pendingCallback = ConnectionCallback {
            supportFragmentManager.popBackStack()
            supportFragmentManager.commit(allowStateLoss = true) { replace(R.id.container, HomeFragment()) }
            imagesGroup.visibility = View.VISIBLE
        }
        // The offline fragment goes on the back stack so that the callback's popBackStack removes
        // it. Nothing is committed once state is saved or in preview mode.
        if (!supportFragmentManager.isStateSaved && !GlobalSettings.isPreview) {
            runOnUiThread { hideSplashViews() }
            supportFragmentManager.commit(allowStateLoss = true) {
                replace(R.id.container, NoInternetFragment())
                addToBackStack(null)
            }
        }
    }

    /**
     * Does nothing unless a loss left a callback. The two posted blocks run in order: the splash
     * views are hidden first, then the callback shows the images group again, runs once and is
     * cleared, so later reconnects do nothing.
     */
    override fun onNetworkConnected() {
        if (pendingCallback != null) {
            runOnUiThread { hideSplashViews() }
            runOnUiThread { pendingCallback?.onConnected(); pendingCallback = null }
        }
    }

    fun hideSplashViews() {
        imagesGroup.visibility = View.GONE
        // The floating all-apps view is the one element shown in place of the splash, and only
        // when AppData reports a multi-app setup.
        if (AppData.isMultiApp(this)) {
            allAppsView.visibility = View.VISIBLE
        } else {
            allAppsView.visibility = View.GONE
        }
    }

    /**
     * Acts only on a URI whose scheme equals the login_app_type string and that carries
     * access_token; otherwise it returns with no effect. The log records only whether a token
     * came, not its value.
     */
    fun handleDeepLink(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme == getString(R.string.login_app_type)) {
            val token = data.getQueryParameter("access_token")
            AppLogger.log("ValueOfToken", if (token != null) "received" else "null")
            token?.let {
                tokenReceived = true
                val context = applicationContext
                val intent = Intent(context, AuthActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putBoolean("FromStartUp", false)
                    putString("token", token) })
                }
                // The token is kept both in GlobalSettings and in preferences under admin_token.
                // editor is nullable, and when it is null only the in-memory copy is set.
                GlobalSettings.adminToken = token
                PreferenceStore(applicationContext).editor?.putString("admin_token", token)?.apply()
                // AuthActivity opens with NEW_TASK and CLEAR_TOP, and finish() removes this
                // activity. onCreate still runs to its end, but tokenReceived stops it from adding
                // HomeFragment.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Lays content out edge to edge under a transparent status bar with dark status icons. The
     * flags are ORed into the current ones, so bits set elsewhere are kept.
     */
    fun applyImmersiveWindow() {
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // A listener that returns the insets untouched replaces the layout's own inset handling.
        // parentLayout then adds no system-bar padding itself, while its children still receive
        // the insets.
        ViewCompat.setOnApplyWindowInsetsListener(parentLayout) { _, insets -> insets }
    }
}

/*
 * Application subclass that, when the process starts, opens the app preferences and copies the
 * stored client credentials and the device's Android ID into GlobalSettings. It then gives
 * ErrorDialogHelper the application context, registers the lifecycle callback, builds a Play
 * Billing client that reports purchase updates to purchaseListener, and starts connecting it. The
 * lateinit prefs, encryptedSharedPrefs and billingClient can be used only after onCreate has run.
 */
package app.velrivo.android

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.provider.Settings
import config.GlobalSettings
import billingsetup.BillingStateListener
import callbacks.AppCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import lifecycle.ApplicationLifecycleCallback
import lifecycle.LifecycleAwareApplication
import purchases.PurchaseUpdateListener
import app.theme.ErrorDialogHelper
import util.EncryptedSharedPrefs
import java.lang.ref.WeakReference

class BaseApplication : LifecycleAwareApplication() {

    companion object {
        const val INITIAL_FLAG = 0
    }

    lateinit var prefs: SharedPreferences
    lateinit var encryptedSharedPrefs: EncryptedSharedPrefs
    private lateinit var billingClient: BillingClient
    /**
     * Held weakly, so a registered callback is not kept alive by the application.
     */
    var listenerRef: WeakReference<AppCallback>? = null

    // Sets or clears the weakly held listener
    fun setListener(listener: AppCallback?) {
        this.listenerRef = listener?.let { WeakReference(it) }
    }

    /**
     * Built while the application object is constructed, before onCreate, with this application
     * passed in; it is the listener given to the billing client builder.
     */
    val purchaseListener = PurchaseUpdateListener(this)

    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()
        prefs = applicationContext.getSharedPreferences("MY_NEW_PREFERENCES", MODE_PRIVATE)

        encryptedSharedPrefs = EncryptedSharedPrefs(this)

        // A missing key gives the empty string, so GlobalSettings never gets null for either
        // value.
        GlobalSettings.defaultClientId = prefs.getString("AMS_CLIENT_ID", "") ?: ""
        GlobalSettings.defaultClientSecret = prefs.getString("AMS_CLIENT_SECRET", "") ?: ""

        // This ANDROID_ID read is why the HardwareIds lint warning is suppressed on onCreate.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        GlobalSettings.deviceId = androidId

        // Initialize ErrorDialogHelper with application context
        ErrorDialogHelper.context = applicationContext

        // Register the application lifecycle callback
        ApplicationLifecycleCallback.register(this)

        // The billing client needs a listener for purchase updates
        requireNotNull(purchaseListener) { "Please provide a valid listener for purchases updates." }
        // Pending purchases are enabled only for one-time products; the client is stored for
        // getBillingClient().
        billingClient = BillingClient.newBuilder(this).setListener(purchaseListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

        // The connection is set up asynchronously and BillingStateListener receives the result, so
        // the client may not be ready when onCreate returns.
        getBillingClient().startConnection(
            BillingStateListener(this)
        )
    }

    // Provide getter
    fun getBillingClient(): BillingClient = billingClient
}

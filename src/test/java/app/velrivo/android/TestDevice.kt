package app.velrivo.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import config.GlobalSettings
import app.velrivo.android.base.AppDatabase
import backend.StoreBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The emulated device's network: with internet, or connected without it. */
fun setOnline(on: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
}

/**
 * The state each networked test starts from: the device's id (Robolectric's device has no ANDROID_ID; a phone always
 * has one, and it goes out as the UDID header), a fresh database, the network on, and the backend stand-in started.
 * Gives the stand-in's base URL.
 */
fun startHost(backend: StoreBackend): String {
    GlobalSettings.deviceId = "robolectric-device"
    AppDatabase.instance = null
    setOnline(true)
    return backend.start()
}

/** A PNG of an activity's window, as target/screens/<name>.png. */
fun screenshot(activity: Activity, name: String) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

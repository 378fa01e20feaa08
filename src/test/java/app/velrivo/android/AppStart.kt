package app.velrivo.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.r0_2
import app.velrivo.android.network.ApiData
import backend.StoreBackend
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start, as the launcher does it: the backend stand-in on this machine, then the manifest's
 * MAIN/LAUNCHER activity, with a PNG of each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Robolectric's device has no ANDROID_ID; a phone always has one, and it goes out as the UDID header
        r0_2.u = "robolectric-device"
        val backend = StoreBackend()
        println("backend stand-in at ${backend.start()}")
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // the start-up data comes over the network: let it arrive
        val deadline = System.currentTimeMillis() + 10_000
        while (ApiData.instance?.dashboardData == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        println("start-up data: " + context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).all.keys.sorted())
        var screen = 0
        var current: Activity? = activity
        while (current != null && screen < 5) {
            val root = current.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screens").mkdirs()
            File("target/screens/${++screen}-${current.javaClass.simpleName}.png").outputStream()
                .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen $screen: ${current.javaClass.name}")
            val next = shadowOf(current).nextStartedActivity ?: break
            current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            ShadowLooper.idleMainLooper()
        }
        backend.shutdown()
    }
}

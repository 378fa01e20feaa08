package app.velrivo.android

import android.app.Activity
import android.view.View
import config.GlobalSettings
import app.checkout.CartFragment
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.ui.activities.HomeActivity
import app.velrivo.android.network.ApiData
import backend.StoreBackend
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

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
        GlobalSettings.deviceId = "robolectric-device"
        setOnline(true)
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
        var current: Activity? = activity
        while (current != null && screen < 12) {
            shoot(current, current.javaClass.simpleName)
            println("screen $screen: ${current.javaClass.name}")
            if (current is HomeActivity) walk(current)
            val next = shadowOf(current).nextStartedActivity ?: break
            current = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().visible().get()
            settle()
        }
        backend.shutdown()
    }

    private var screen = 0

    private fun shoot(current: Activity, name: String) = screenshot(current, "${++screen}-$name")

    /** Lets the network's answers arrive and the screen's frames run, for a bounded time. */
    private fun settle() {
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); Thread.sleep(10) }
    }

    /** The screens the home host opens: its menu, the menu's product and post routes, the pages, the cart and its checkout. */
    private fun walk(home: HomeActivity) {
        // the lists' shimmer runs until their images load: frames come only as the clock is moved
        ShadowChoreographer.setPaused(true)
        home.findViewById<View>(R.id.menu_button).performClick()
        settle(); shoot(home, "menu")
        for (type in listOf("products", "posts")) {
            home.addFragment(home.getFragmentForMenu(CustomProMenus(item_type = type), false)!!, true)
            settle(); shoot(home, type)
        }
        // a page item with no page selected: the list of pages; its first page: the detail
        home.getFragmentForMenu(CustomProMenus(item_type = "page", `object` = "page"), false)
        settle(); shoot(home, "pages")
        home.getFragmentForMenu(CustomProMenus(item_type = "page", `object` = "page", object_id = "401"), false)
        settle(); shoot(home, "page")
        home.findViewById<View>(R.id.cart_button).performClick()
        settle(); shoot(home, "cart")
        home.supportFragmentManager.fragments.filterIsInstance<CartFragment>().last().binding.btnCheckout.performClick()
        ShadowChoreographer.setPaused(false)
    }
}

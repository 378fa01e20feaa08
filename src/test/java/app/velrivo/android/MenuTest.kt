/*
 * Drives the home screen's side menu under Robolectric against a local store backend started
 * before each test. Each test saves a store configuration into shared preferences, builds the home
 * activity and taps its menu control. It then finds text rows by walking the view tree and clicks
 * them by label. A custom-pro configuration fills the classic side menu from the saved data. A
 * slider configuration fills the newer menu from menus the backend serves, which are also cached
 * for later offline reads. Taps are checked by the intents the activity starts and by the
 * fragments it places in its container.
 */
package app.velrivo.android

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import config.GlobalSettings
import app.checkout.AboutFragment
import app.checkout.CartFragment
import app.checkout.DetailFragment
import app.postlist.PostListFragment
import products.ProductListFragment
import app.checkout.MenuFragment
import app.checkout.SupportFragment
import app.util.AppConstants
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import result.ApiResult
import viewmodel.DetailsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * Read again on each use rather than captured once, since Robolectric sets up a fresh
     * application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StoreBackend
    /**
     * The backend's base URL as startHost returns it; slider() builds the menu endpoint from it.
     */
    private lateinit var base: String

    @Before
    fun start() {
        backend = StoreBackend()
        base = startHost(backend)
        // Every test starts logged out, which is why the classic menu shows a Login row; the flag
        // is shared state and would otherwise carry over from another test.
        AppConstants.isLoggedIn = false
    }

    @After
    fun stop() {
        // Some tests pause frames; unpausing here keeps that Robolectric-wide setting from
        // reaching later tests.
        ShadowChoreographer.setPaused(false)
        backend.shutdown()
    }

    /** A page's and a product card's images shimmer while they load: with frames paused, the clock moves a frame at a time. */
    private fun frame() = ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)

    /**
     * A custom-pro menu with five items plus customer information. The replace switches the Hidden
     * item's status from 1 to 0, so the first test can check that a disabled item is left out.
     */
    private val classic = """{"app_name":"Velrivo Store","store_authorization":1,"theme":{"app_settings":{
        "general_settings":{"disable_login_signup_module":0},
        "menu":{"menu_type":"custompro","custom_pro_menus":[
          {"status":1,"item_name":"Mail us","item_type":"email","value":"hello@example.com"},
          {"status":1,"item_name":"Ring us","item_type":"phone","value":"+15550100"},
          {"status":1,"item_name":"Tell friends","item_type":"share","value":"https://example.com/app"},
          {"status":1,"item_name":"Sale","item_type":"product_cat","slug":"sale","object_id":"9"},
          {"status":1,"item_name":"Hidden","item_type":"page"}]},
        "customer_information":{"enable_customer_information_bool":1,"business_email_icon":"","business_phone_icon":"","share_app_icon":"",
          "enable_business_email_bool":1,"business_email_title":"E-mail us","business_email_value":"shop@example.com",
          "enable_business_phone_bool":1,"business_phone_title":"Call us","business_phone_value":"+15550101",
          "enable_share_app_bool":1,"share_app_title":"Share the app","share_app_value":"https://example.com/get"}}}}"""
        .replace("\"status\":1,\"item_name\":\"Hidden\"", "\"status\":0,\"item_name\":\"Hidden\"")

    /**
     * A function rather than a property because it interpolates base, which only has a value after
     * start(); a property would be built with the instance and read the lateinit field too early.
     * Login is disabled here, and the primary and secondary menus are fetched as ids 11 and 12
     * from the backend's menus URL.
     */
    private fun slider() = """{"app_name":"Velrivo Store","store_authorization":1,
        "api_version_info":{"api_ams_wc_get_menu":{"apiUrl":"$base/menus"}},"theme":{"app_settings":{
        "general_settings":{"disable_login_signup_module":1},
        "menu":{"menu_type":"slider","primary_menu_status":1,"default_menus":["11"],
          "secondary_menu_status":1,"secondary_menu_type":"wordpress","default_secondary_menu":["12"]}}}}"""

    /** The home host with the menu opened from its menu control. */
    private fun openMenu(defaultData: String): HomeActivity {
        // commit() writes synchronously, so the activity built next already finds this
        // configuration when it reads the preferences.
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putString("default_data", defaultData).commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The click posts the menu fragment transaction; idling the main looper runs it before the
        // caller looks for the fragment.
        home.findViewById<View>(R.id.menu_button).performClick()
        ShadowLooper.idleMainLooper()
        return home
    }

    /**
     * Throws if the container holds anything but the menu fragment, so callers must open the menu
     * first.
     */
    private fun menu(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.container) as MenuFragment

    /**
     * Walks depth-first in child order and collects every TextView, buttons included since they
     * extend it; other leaf views add nothing.
     */
    private fun rows(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View) = rows(view).map { it.text.toString() }

    /**
     * Clicks the first row whose text equals the label exactly, and throws NoSuchElementException
     * when none matches.
     */
    private fun tap(view: View, text: String) = rows(view).first { it.text.toString() == text }.performClick()

    /** Waits for the menus fetched from the server. */
    private fun awaitRows(view: View, text: String) {
        // Polls for up to ten seconds. It pumps the main looper so fetched results reach the views
        // and sleeps so the backend's threads can answer. It doesn't fail on timeout; the caller's
        // assertions do.
        val deadline = System.currentTimeMillis() + 10_000
        while (text !in texts(view) && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    @Test
    fun classicMenuShowsTheEnabledCustomItemsCustomerInfoLoginTitleAndVersion() {
        // With menu type custompro the classic menu shows and the slider menu stays hidden.
        val binding = menu(openMenu(classic)).binding
        assertEquals(View.VISIBLE, binding.amsSideMenu.visibility)
        assertEquals(View.GONE, binding.amsNewSideMenu.visibility)
        val shown = texts(binding.amsSideMenu)
        // Expected rows: the app name, the enabled item Sale, the three customer-information
        // titles, Login because the user is logged out and login isn't disabled, and the version
        // line.
        for (text in listOf("Velrivo Store", "Sale", "E-mail us", "Call us", "Share the app", "Login", "Version 2.6.0"))
            assertTrue(text, text in shown)
        assertTrue("Hidden" !in shown)
    }

    @Test
    fun sliderMenuShowsTheServerMenusItsPageItemOpensThePageAndTheCacheOffline() {
        val home = openMenu(slider())
        val slider = menu(home).binding.amsNewSideMenu
        // Waits on a row that only the fetched menus provide.
        awaitRows(slider, "About us")
        assertEquals(View.VISIBLE, slider.visibility)
        val shown = texts(slider)
        assertTrue(listOf("Shop", "Blog", "About us", "Help").all { it in shown })
        // No Login row, since this configuration disables the login and sign-up module.
        assertTrue("Login" !in shown)
        // the menus are kept: offline, a new host shows them from the cache
        setOnline(false)
        // A second host built while offline can only get these menus from what the first fetch
        // cached.
        val offline = menu(openMenu(slider())).binding.amsNewSideMenu
        awaitRows(offline, "About us")
        assertTrue(listOf("Shop", "Blog", "About us", "Help").all { it in texts(offline) })
        setOnline(true)
        // The page detail may shimmer from here on, so the clock is moved with frame() instead of
        // idling until the looper is empty.
        ShadowChoreographer.setPaused(true)
        tap(slider, "About us")
        // The page result is read from the activity-scoped DetailsViewModel; the assertion only
        // passes if the tap loads into that same instance.
        val page = ViewModelProvider(home)[DetailsViewModel::class.java].pageDetailsResult
        val deadline = System.currentTimeMillis() + 10_000
        while (page.value == null && System.currentTimeMillis() < deadline) { frame(); Thread.sleep(10) }
        assertEquals("About us", (page.value as ApiResult.Success).data.title)
        // the page comes over the menu, the cart over the page, and back returns to the page
        val container = home.findViewById<ViewGroup>(R.id.container)
        // The container's last child is the one drawn on top.
        fun top() = container.getChildAt(container.childCount - 1)
        assertTrue(top() is AMSPageDetailView)
        home.findViewById<View>(R.id.cart_button).performClick()
        frame()
        // The cart button adds the cart fragment above the page view; comparing its view with the
        // top child checks the stacking.
        assertEquals((home.supportFragmentManager.fragments.last() as CartFragment).view, top())
        // Back removes only the cart, which leaves the page on top again.
        home.goBack()
        frame()
        assertTrue(top() is AMSPageDetailView)
    }

    @Test
    fun itemTapsMailDialShareOrSelectTheirTab() {
        val home = openMenu(classic)
        val side = menu(home).binding.amsSideMenu
        tap(side, "Mail us")
        // Email items start an ACTION_SENDTO intent with a mailto URI built from the item's value.
        shadowOf(home).nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:hello@example.com", it.dataString) }
        tap(side, "Ring us")
        assertEquals("tel:+15550100", shadowOf(home).nextStartedActivity.dataString)
        tap(side, "Tell friends")
        // The share chooser is looked for among the application's started intents, not the
        // activity's.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        // Call us is the customer-information phone, so its number comes from business_phone_value
        // and not from a menu item.
        tap(side, "Call us")
        assertEquals("tel:+15550101", shadowOf(home).nextStartedActivity.dataString)

        // A product_cat item selects the bottom tab whose entry matches its type, slug and object
        // id. This entry is added so Sale has one, and the test expects index 0 to be selected.
        home.bottomMenus.add(CustomProMenus(item_type = "product_cat", slug = "sale", object_id = "9"))
        tap(side, "Sale")
        assertEquals(0, home.selectedBottomMenu)
    }

    @Test
    fun parentItemsOpenAndCloseTheirSubMenuAndServerItemsRouteByObject() {
        val home = openMenu(slider())
        val binding = menu(home).binding
        // Shop has children, so tapping it opens the sub menu instead of navigating.
        awaitRows(binding.amsNewSideMenu, "Shop")
        tap(binding.amsNewSideMenu, "Shop")
        assertEquals(View.VISIBLE, binding.amsSideSubMenu.visibility)
        assertTrue(listOf("T-shirts", "Knitwear").all { it in texts(binding.amsSideSubMenu) })
        // The sub menu's own Back row hides it again.
        tap(binding.amsSideSubMenu, "Back")
        assertEquals(View.GONE, binding.amsSideSubMenu.visibility)
        // server items by their object: a product category its products, a post its detail, a post category the posts
        ShadowChoreographer.setPaused(true)
        tap(binding.amsNewSideMenu, "Shop")
        tap(binding.amsSideSubMenu, "T-shirts")
        frame()
        // A product-category sub-item opens exactly one product list, carrying the category the
        // server gave, "1".
        assertEquals("1", home.supportFragmentManager.fragments.filterIsInstance<ProductListFragment>().single().requireArguments().getString("category"))
        tap(binding.amsNewSideMenu, "Blog")
        tap(binding.amsSideSubMenu, "Sizing guide")
        frame()
        // A post item opens one detail fragment with the post's id stored as a long, here 103.
        assertEquals(103L, home.supportFragmentManager.fragments.filterIsInstance<DetailFragment>().single().requireArguments().getLong("post_id"))
        // Called directly: a taxonomy item whose object is category yields a post list.
        assertTrue(home.getFragmentForMenu(CustomProMenus(item_type = "taxonomy", `object` = "category"), false) is PostListFragment)
    }

    @Test
    fun loginSupportAboutAndCloseRoute() {
        val home = openMenu(classic)
        val side = menu(home).binding.amsSideMenu
        tap(side, "Login")
        // Login leaves the menu for the auth activity rather than placing a fragment.
        assertEquals(AuthActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tap(side, "Support")
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is SupportFragment)
        // goBack() pops Support, so the next tap lands on the menu again.
        home.goBack()
        ShadowLooper.idleMainLooper()
        tap(side, "About")
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is AboutFragment)
        home.goBack()
        ShadowLooper.idleMainLooper()
        // The app-name row closes the menu and leaves the container empty.
        tap(side, "Velrivo Store")
        ShadowLooper.idleMainLooper()
        assertNull(home.supportFragmentManager.findFragmentById(R.id.container))
    }
}

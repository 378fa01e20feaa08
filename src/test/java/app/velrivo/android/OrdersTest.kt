package app.velrivo.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView
import app.actionmenu.MenuItem2
import app.base.ApiRepository
import app.checkout.AddressFragment
import app.checkout.NextStepFragment
import app.checkout.ProductFragment
import app.checkout.ShippingOptionsFragment
import app.menu.MenuItemAdapter
import app.theme.ThemeColors
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.userProfile.Shipping
import app.velrivo.android.ui.activities.CheckoutActivity
import b1.b_2
import backend.StoreBackend
import com.appmysite.baselibrary.button.AMSButtonComposeView
import com.google.gson.Gson
import fragments.CheckoutFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Orders and payment from the checkout screen, an order's line items, and the checkout's shipping options. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    private lateinit var backend: StoreBackend

    @Before
    fun start() {
        backend = StoreBackend()
        startHost(backend)
        ApiData.instance = null
        // the store's default data as start-up saves it: the checkout reads its update-profile toggle
        prefs.edit().putString("default_data", """{"theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}""").commit()
    }

    @After
    fun stop() = backend.shutdown()

    private fun checkout() = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    private fun screen(activity: CheckoutActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().single()

    /** The rows of the list shown last over the checkout screen. */
    private fun rows(fragment: CheckoutFragment): List<View> {
        ShadowLooper.idleMainLooper()
        val list = (fragment.requireView() as ViewGroup).let { it.getChildAt(it.childCount - 1) } as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun placeOrder(productId: Int): CreateOrderResponse = runBlocking {
        b_2().buildApi().createOrder("orders", ApiRepository.buildHeaders(), hashMapOf("line_items" to listOf(mapOf("product_id" to productId, "quantity" to 1))))
    }

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(check())
    }

    @Test
    fun payContinuesToTheOrdersPaymentUrlAndAnOrderWithoutOneShakes() {
        val order = placeOrder(201)
        val activity = checkout()
        screen(activity).showOrders(listOf(order, CreateOrderResponse(id = 7)))
        val (paid, unpaid) = rows(screen(activity)).map { it as LinearLayout }
        assertEquals("Order #${order.id}", (paid.getChildAt(0) as TextView).text)
        paid.getChildAt(1).performClick()
        assertEquals(order.order_checkout_payment_url, shadowOf(activity).nextStartedActivity.dataString)
        val button = unpaid.getChildAt(1) as AMSButtonComposeView
        button.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertSame(button.animation, unpaid.getChildAt(0).animation)
        // only the payment URL left: payment still goes on, to it
        screen(activity).showOrders(listOf(CreateOrderResponse(order_checkout_payment_url = "", payment_url = order.payment_url)))
        rows(screen(activity))[0].let { (it as LinearLayout).getChildAt(1).performClick() }
        assertEquals(order.payment_url, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun anOrdersLineItemOpensItsProductOnlyWhenTheSettingsAllow() {
        val order = placeOrder(203)
        val activity = checkout()
        val opened = { shadowOf(Looper.getMainLooper()).idle(); screen(activity).childFragmentManager.fragments.filterIsInstance<ProductFragment>().map { it.requireArguments().getLong("product_id") } }
        screen(activity).showOrders(listOf(order))
        (rows(screen(activity))[0] as LinearLayout).getChildAt(0).performClick()
        val item = rows(screen(activity))[0] as LinearLayout
        assertEquals("Canvas Sneakers", (item.getChildAt(0) as TextView).text)
        item.getChildAt(0).performClick()
        item.getChildAt(1).performClick()
        assertEquals(listOf(203L, 203L), opened())
        prefs.edit().putString("settings_data", """[{"id":"open_product_from_order","value":"no"}]""").apply()
        screen(activity).showOrders(listOf(order))
        (rows(screen(activity))[0] as LinearLayout).getChildAt(0).performClick()
        val blocked = rows(screen(activity))[0] as LinearLayout
        blocked.getChildAt(0).performClick()
        blocked.getChildAt(1).performClick()
        assertEquals(2, opened().size)
    }

    @Test
    fun theStepAfterTheAddressesSavesTheZonesShippingOptionsAndBindsTheirRows() {
        prefs.edit().putString("local_shipping_data", Gson().toJson(Shipping(country = "US", city = "Springfield", postcode = "90210", state = "CA"))).apply()
        val activity = checkout()
        val address = screen(activity).childFragmentManager.fragments.single() as AddressFragment
        address.showFragment(NextStepFragment())
        ShadowLooper.idleMainLooper()
        val step = activity.supportFragmentManager.fragments.filterIsInstance<ShippingOptionsFragment>().single()
        until { step.options.size == 2 }
        assertEquals("""[{"name":"Flat rate","isSelected":false},{"name":"Free shipping","isSelected":false}]""", prefs.getString("shipping_options", null))
        val list = step.requireView() as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val box = list.getChildAt(1).findViewById<CheckBox>(R.id.check_box)
        assertEquals("Free shipping", box.text)
        assertFalse(box.isChecked)
        assertEquals(ThemeColors.textColor().toArgb(), box.currentTextColor)
        box.performClick()
        assertTrue(step.options[1].isSelected)
        assertFalse(step.options[0].isSelected)
        box.performClick()
        assertFalse(step.options[1].isSelected)
    }

    @Test
    fun aCountryOutsideEveryZoneGetsNoShippingOptions() {
        prefs.edit().putString("local_shipping_data", Gson().toJson(Shipping(country = "DE"))).apply()
        val activity = checkout()
        (screen(activity).childFragmentManager.fragments.single() as AddressFragment).showFragment(NextStepFragment())
        ShadowLooper.idleMainLooper()
        val step = activity.supportFragmentManager.fragments.filterIsInstance<ShippingOptionsFragment>().single()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(step.options.isEmpty())
        assertNull(prefs.getString("shipping_options", null))
    }

    @Test
    fun aMenuItemRowGoesToTheItemListenerAndItsFailureIsSwallowed() {
        val activity = checkout()
        val tapped = mutableListOf<String?>()
        val list = RecyclerView(activity).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
            adapter = MenuItemAdapter(listOf(MenuItem2(title = "Shoes"), MenuItem2(title = "Hats"))) { tapped += it.title; error("listener failed") }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).performClick()
        assertEquals(listOf("Hats"), tapped)
    }
}

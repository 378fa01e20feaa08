/*
 * Checks the checkout screen's order, payment and shipping steps under Robolectric against the
 * local store backend. Some tests walk the whole path from the cart: coupon, Checkout, the address
 * step's Continue, then a shipping choice. They then read the created order back from the server.
 * Others hand orders straight to the checkout fragment's showOrders and tap the rows it lays out.
 * Shared preferences carry store data, addresses and settings between the test and the screens.
 * Lists are measured and laid out by hand so that their rows exist.
 */
package app.velrivo.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.sidemenu.SideMenuItem
import app.base.ApiRepository
import app.checkout.AddressFragment
import app.checkout.CartFragment
import app.checkout.NextStepFragment
import app.checkout.ProductFragment
import app.checkout.ShippingOptionsFragment
import app.menu.MenuItemAdapter
import app.ui.listeners.CouponsAdapter
import app.theme.ThemeColors
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.shipping.Coupons
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import api.ApiProvider
import backend.StoreBackend
import com.appmysite.baselibrary.button.AMSButtonComposeView
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import viewmodel.CartSharedViewModel
import java.util.Base64

/** Orders and payment from the checkout screen, an order's line items, and the checkout's shipping options. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Read again on each use, from the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    private lateinit var backend: StoreBackend

    @Before
    fun start() {
        backend = StoreBackend()
        startHost(backend)
        // Drops the held ApiData instance so that nothing another test stored in it is reused.
        ApiData.instance = null
        // the store's default data as start-up saves it: the checkout reads its update-profile toggle
        prefs.edit().putString("default_data", """{"theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}""").commit()
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Idles after setup so that the fragments it adds are in place.
     */
    private fun checkout() = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    /**
     * Exactly one checkout fragment is expected; single() throws otherwise.
     */
    private fun screen(activity: CheckoutActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CheckoutFragment>().single()

    /** The rows of the list shown last over the checkout screen. */
    private fun rows(fragment: CheckoutFragment): List<View> {
        ShadowLooper.idleMainLooper()
        // The fragment's last root child must be a RecyclerView, the list added last; the cast
        // throws otherwise.
        val list = (fragment.requireView() as ViewGroup).let { it.getChildAt(it.childCount - 1) } as RecyclerView
        // Without a measure and layout the RecyclerView creates no children, so the row list would
        // be empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun placeOrder(productId: Int): CreateOrderResponse = runBlocking {
        // Creates an order straight through the API, with one line item of quantity one and no
        // screen involved.
        ApiProvider().buildApi().createOrder("orders", ApiRepository.buildHeaders(), hashMapOf("line_items" to listOf(mapOf("product_id" to productId, "quantity" to 1))))
    }

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        // Checks once more after the loop, so a timeout fails the test.
        assertTrue(check())
    }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Reads an order back as the server stores it.
     */
    private fun serverOrder(id: Long): JsonObject = runBlocking { ApiProvider().buildApi().getOrderDetails("orders/$id", ApiRepository.buildHeaders(), hashMapOf()).asJsonObject }

    /** The address screen's Compose button with this label, tapped. */
    private fun tap(view: View, label: String) {
        ShadowLooper.idleMainLooper()
        // Collects the texts of a node and of all its descendants; the unmerged tree keeps texts
        // on the child nodes.
        fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Searches pre-order, so the outermost clickable node whose subtree holds the label is
        // chosen; its click action is invoked directly.
        all(((view as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
            .first { SemanticsActions.OnClick in it.config && label in texts(it) }.config[SemanticsActions.OnClick].action!!()
    }

    /** Two T-shirts and sneakers in the cart, the coupon applied there if given, then Checkout and the addresses' Continue. */
    private fun shippingStepFromTheCart(coupon: String?): Pair<CheckoutActivity, ShippingOptionsFragment> {
        // Enables guest checkout, sets a dollar currency symbol and names the profile endpoint;
        // apply() updates the in-memory preferences at once.
        prefs.edit().putString("default_data", """{"currency_symbol":"$","account_settings":[{"id":"woocommerce_enable_guest_checkout","value":"yes"}],
            "api_version_info":{"api_ams_wc_get_user_profile":{"apiUrl":"users/me"}},
            "theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}""").apply()
        // The saved cart holds two of product 201 and one of product 203.
        ApiData.saveCartItems(RuntimeEnvironment.getApplication(), listOf(CartProductItem(201, null, "2", Value("simple", id = 201)), CartProductItem(203, null, "1", Value("simple", id = 203))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cart_button).performClick()
        ShadowLooper.idleMainLooper()
        val cart = home.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        if (coupon != null) {
            // The coupon list is fed through the shared cart view model. The list is laid out
            // before its first row's apply button is clicked, so that the holder exists.
            val shared = ViewModelProvider(home)[CartSharedViewModel::class.java]
            shared.couponOptions.value = listOf(Coupons(coupon))
            (laidOut(cart.binding.rvCoupons).findViewHolderForAdapterPosition(0) as CouponsAdapter.Holder).applyButton.performClick()
            // Waits until the applied coupon is kept.
            until { shared.coupons.isNotEmpty() }
        }
        cart.binding.btnCheckout.performClick()
        // Builds the checkout from the intent the cart started, so it gets what the cart passed
        // on.
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The checkout opens on the address step; its Compose Continue moves on to shipping.
        tap((screen(activity).childFragmentManager.fragments.single() as AddressFragment).binding.amsComposeView, "Continue")
        ShadowLooper.idleMainLooper()
        val step = activity.supportFragmentManager.fragments.filterIsInstance<ShippingOptionsFragment>().single()
        // The options arrive from the server after the step opens.
        until { step.options.isNotEmpty() }
        return activity to step
    }

    /** Ticks the shipping option at this row and taps the step's Continue. */
    private fun choose(step: ShippingOptionsFragment, row: Int) {
        // Lays the list out so the row exists, then ticks its checkbox.
        laidOut(step.list).getChildAt(row).findViewById<CheckBox>(R.id.check_box).performClick()
        (step.requireView() as LinearLayout).getChildAt(1).performClick()
    }

    @Test
    fun theShippingStepShowsCostsAndItsContinueCreatesTheCustomersOrderFromTheCart() {
        val anna = Billing("12 Main Street", "", "Springfield", "", "US", "anna@example.com", "Anna", "Berg", "5550100", "90210", "CA")
        // Logged in with a Basic token built from the first customer's credentials, with saved
        // billing and shipping addresses.
        prefs.edit().putBoolean("isLoggedIn", true).putString("login_data", """{"token_type":"Basic","access_token":"${Base64.getEncoder().encodeToString("anna:Anna#2024".toByteArray())}"}""")
            .putString("local_billing_data", Gson().toJson(anna)).putString("local_shipping_data", Gson().toJson(Shipping("12 Main Street", "", "Springfield", "", "US", "Anna", "Berg", "90210", "CA"))).apply()
        val (_, step) = shippingStepFromTheCart("welcome10")
        // The amounts carry the $ symbol from the default data the cart path saves.
        assertEquals(listOf("Flat rate: $5.00", "Free shipping: $0.00"), step.options.map { it.name })
        choose(step, 0)
        // The order is created after Continue; polling waits until the server has order 1001.
        until { runCatching { serverOrder(1001) }.isSuccess }
        val order = serverOrder(1001)
        // The logged-in customer's id, 1, is on the order.
        assertEquals(1L, order["customer_id"].asLong)
        // The line items keep the cart's order and quantities.
        assertEquals(listOf(201L to 2L, 203L to 1L), order["line_items"].asJsonArray.map { it.asJsonObject.let { l -> l["product_id"].asLong to l["quantity"].asLong } })
        assertEquals("welcome10", order["coupon_lines"].asJsonArray[0].asJsonObject["code"].asString)
        assertEquals("flat_rate", order["shipping_lines"].asJsonArray.single().asJsonObject["method_id"].asString)
        assertEquals("Springfield", order["shipping"].asJsonObject["city"].asString)
        // 2 × 19.99 + 45.00, less 10 %, plus 5.00 shipping
        assertEquals("81.48", order["total"].asString)
    }

    @Test
    fun theCreatedGuestOrderIsShownWithTheServersNumberAndTotalAndPayGoesToItsPaymentUrl() {
        prefs.edit().putString("local_billing_data", Gson().toJson(Billing("1 Elm Road", "", "Fresno", "", "US", "guest@example.com", "Gus", "Test", "5550111", "93650", "CA")))
            .putString("local_shipping_data", Gson().toJson(Shipping("1 Elm Road", "", "Fresno", "", "US", "Gus", "Test", "93650", "CA"))).apply()
        val (activity, step) = shippingStepFromTheCart(null)
        // Row 1 is free shipping, so the total stays at 84.98.
        choose(step, 1)
        // Once the order exists, the checkout fragment shows its order list as its second root
        // child.
        until { (screen(activity).requireView() as ViewGroup).getChildAt(1) is RecyclerView }
        val row = rows(screen(activity)).single() as LinearLayout
        assertEquals("Order #1001\nTotal: $84.98", (row.getChildAt(0) as TextView).text)
        assertTrue(activity.supportFragmentManager.fragments.none { it is ShippingOptionsFragment })
        val order = serverOrder(1001)
        // No login here, so the guest order's customer id is 0.
        assertEquals(0L, order["customer_id"].asLong)
        row.getChildAt(1).performClick()
        // Pay opens the order's checkout payment URL.
        assertEquals(order["order_checkout_payment_url"].asString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun payContinuesToTheOrdersPaymentUrlAndAnOrderWithoutOneShakes() {
        val order = placeOrder(201)
        val activity = checkout()
        // Order 7 has no payment URL at all.
        screen(activity).showOrders(listOf(order, CreateOrderResponse(id = 7)))
        val (paid, unpaid) = rows(screen(activity)).map { it as LinearLayout }
        // There is no currency symbol here, because start()'s default data sets none.
        assertEquals("Order #${order.id}\nTotal: 19.99", (paid.getChildAt(0) as TextView).text)
        paid.getChildAt(1).performClick()
        assertEquals(order.order_checkout_payment_url, shadowOf(activity).nextStartedActivity.dataString)
        val button = unpaid.getChildAt(1) as AMSButtonComposeView
        // Pay on an order without a URL starts nothing and shakes the row instead.
        button.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The same animation object runs on both the button and the order text.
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
        // Idles first so that opened product fragments are in place, then lists their product ids.
        val opened = { shadowOf(Looper.getMainLooper()).idle(); screen(activity).childFragmentManager.fragments.filterIsInstance<ProductFragment>().map { it.requireArguments().getLong("product_id") } }
        // Tapping the order's text expands it into its line items.
        screen(activity).showOrders(listOf(order))
        (rows(screen(activity))[0] as LinearLayout).getChildAt(0).performClick()
        val item = rows(screen(activity))[0] as LinearLayout
        assertEquals("Canvas Sneakers", (item.getChildAt(0) as TextView).text)
        // Both the item's name and its second view open the product, so 203 is listed twice.
        item.getChildAt(0).performClick()
        item.getChildAt(1).performClick()
        assertEquals(listOf(203L, 203L), opened())
        // Setting open_product_from_order to no blocks opening products from an order.
        prefs.edit().putString("settings_data", """[{"id":"open_product_from_order","value":"no"}]""").apply()
        screen(activity).showOrders(listOf(order))
        (rows(screen(activity))[0] as LinearLayout).getChildAt(0).performClick()
        val blocked = rows(screen(activity))[0] as LinearLayout
        blocked.getChildAt(0).performClick()
        blocked.getChildAt(1).performClick()
        // Still two: neither tap opened anything.
        assertEquals(2, opened().size)
    }

    @Test
    fun theStepAfterTheAddressesSavesTheZonesShippingOptionsAndBindsTheirRows() {
        // A US address in CA, which falls in a zone with two shipping methods.
        prefs.edit().putString("local_shipping_data", Gson().toJson(Shipping(country = "US", city = "Springfield", postcode = "90210", state = "CA"))).apply()
        val activity = checkout()
        val address = screen(activity).childFragmentManager.fragments.single() as AddressFragment
        // Showing the next step directly opens the shipping options without filling the address
        // form.
        address.showFragment(NextStepFragment())
        ShadowLooper.idleMainLooper()
        val step = activity.supportFragmentManager.fragments.filterIsInstance<ShippingOptionsFragment>().single()
        until { step.options.size == 2 }
        // Saved without a currency symbol and with nothing selected.
        assertEquals("""[{"name":"Flat rate: 5.00","isSelected":false},{"name":"Free shipping: 0.00","isSelected":false}]""", prefs.getString("shipping_options", null))
        val list = step.list
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val box = list.getChildAt(1).findViewById<CheckBox>(R.id.check_box)
        assertEquals("Free shipping: 0.00", box.text)
        assertFalse(box.isChecked)
        // The box text uses the theme's text colour.
        assertEquals(ThemeColors.textColor().toArgb(), box.currentTextColor)
        box.performClick()
        // Ticking one option selects it and leaves the other unselected; ticking it again clears
        // it.
        assertTrue(step.options[1].isSelected)
        assertFalse(step.options[0].isSelected)
        box.performClick()
        assertFalse(step.options[1].isSelected)
    }

    @Test
    fun aCountryOutsideEveryZoneGetsNoShippingOptions() {
        // A DE address, which matches no zone.
        prefs.edit().putString("local_shipping_data", Gson().toJson(Shipping(country = "DE"))).apply()
        val activity = checkout()
        (screen(activity).childFragmentManager.fragments.single() as AddressFragment).showFragment(NextStepFragment())
        ShadowLooper.idleMainLooper()
        val step = activity.supportFragmentManager.fragments.filterIsInstance<ShippingOptionsFragment>().single()
        // There is no value to wait for, so this idles for about 200 ms of real time (20 rounds of
        // 10 ms) before checking that nothing arrived.
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(step.options.isEmpty())
        // Nothing is saved when there are no options.
        assertNull(prefs.getString("shipping_options", null))
    }

    @Test
    fun aMenuItemRowGoesToTheItemListenerAndItsFailureIsSwallowed() {
        val activity = checkout()
        val tapped = mutableListOf<String?>()
        val list = RecyclerView(activity).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
            // The listener records the title and then throws.
            adapter = MenuItemAdapter(listOf(SideMenuItem(title = "Shoes"), SideMenuItem(title = "Hats"))) { tapped += it.title; error("listener failed") }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Row 1 is Hats; the test only goes on because the adapter swallows the listener's
        // exception.
        list.getChildAt(1).performClick()
        assertEquals(listOf("Hats"), tapped)
    }
}

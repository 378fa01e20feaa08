/*
 * Exercises the cart against a StoreBackend. Each test seeds ApiData's stored cart with three
 * lines and only then builds HomeActivity, so the host reads that cart as it opens. Screens are
 * reached the way a user reaches them, through the cart button or a menu route added with
 * addFragment, and list rows are brought into existence by measuring and laying out the
 * RecyclerView by hand. Checks compare the stored quantities, the badge and count texts, and the
 * total in the cart's RewardsFragment, which depends on backend answers and so is polled with
 * until. With the seeded lines the total starts at 2 × 19.99 + 59.00 + 45.00 = 143.98.
 */
package app.velrivo.android

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.checkout.CartFragment
import app.checkout.RewardsFragment
import app.posts.PostAdapter
import app.posts.PostItem
import app.ui.listeners.CartAdapter
import app.ui.listeners.CouponAdapter
import app.ui.listeners.CouponsAdapter
import app.ui.listeners.FavouriteAdapter
import app.ui.listeners.MultiActionClickListener
import app.util.AppConstants
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import products.ProductListFragment
import viewmodel.CartSharedViewModel

@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own backend, which
     * stop shuts down.
     */
    private val backend = StoreBackend()
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        startHost(backend)
        // Saved before HomeActivity is built, so the cart button reads Cart (3) from the start.
        ApiData.saveCartItems(app, listOf(
            CartProductItem(201, null, "2", Value("simple", id = 201, name = "Classic T-shirt", price = "19.99")),
            CartProductItem(202, null, "1", Value("simple", true, 202, "Wool Sweater", "59.00")),
            CartProductItem(203, null, "1", Value("simple", id = 203, name = "Canvas Sneakers", price = "45.00"))))
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun theCartButtonShowsTheCartsCountAsTheHostOpens() = assertEquals("Cart (3)", home.findViewById<TextView>(R.id.cart_button).text.toString())

    /**
     * Polls for up to 10 seconds, running main-thread work between checks, and then asserts the
     * condition, so a timeout fails the test here.
     */
    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertTrue(check())
    }

    /**
     * Adds the fragment through the host, then idles the looper so the fragment's view is created
     * before the caller touches it.
     */
    private fun open(fragment: androidx.fragment.app.Fragment) = fragment.also {
        home.addFragment(it, true)
        ShadowLooper.idleMainLooper()
    }

    /** The row views of a list, laid out. */
    private fun <H : RecyclerView.ViewHolder> row(list: RecyclerView, position: Int): H {
        // Exact specs of 1000 by 2000 pixels followed by a layout pass give the RecyclerView room
        // to bind its first rows; without this pass, findViewHolderForAdapterPosition finds no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        @Suppress("UNCHECKED_CAST") return list.findViewHolderForAdapterPosition(position) as H
    }

    /** Whether the whole of a view shows in the window. */
    private fun onScreen(view: View) = Rect().let { view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height }

    /**
     * Keys are product ids and values are the stored quantity strings, so a removed line simply
     * drops out of the map.
     */
    private fun quantities() = ApiData.getCartItems(app).associate { it.id to it.quantity }

    private fun shared() = ViewModelProvider(home)[CartSharedViewModel::class.java]

    /** The product list from the home host's menu route, its products loaded, with an empty cart. */
    private fun productList(): ProductListFragment {
        // Emptied first, so the only lines are the ones the test adds from the list.
        ApiData.saveCartItems(app, emptyList())
        val list = open(home.getFragmentForMenu(CustomProMenus(item_type = "products"), false)!!) as ProductListFragment
        // The list loads from the backend; five products are expected.
        until { list.adapter.itemCount == 5 }
        return list
    }

    /** The cart from the home cart button, prices in dollars. */
    private fun openCart(): CartFragment {
        // Default data holding only a currency symbol, so the totals carry the symbol the checks
        // expect.
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putString("default_data", """{"currency_symbol":"&#36;"}""").commit()
        home.findViewById<View>(R.id.cart_button).performClick()
        ShadowLooper.idleMainLooper()
        // single throws unless exactly one CartFragment is attached.
        return home.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()
    }

    /**
     * The total shown by the RewardsFragment nested in the cart; single fails if that fragment is
     * missing or doubled.
     */
    private fun total(cart: CartFragment) = cart.childFragmentManager.fragments.filterIsInstance<RewardsFragment>().single().binding.tvTotal.text.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts take their real widths
    fun cartLinesDecrementSkipSoldIndividuallyRemoveAndTheBadgeFollows() {
        home.findViewById<View>(R.id.cart_button).performClick()
        ShadowLooper.idleMainLooper()
        val cart = home.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        val list = cart.binding.rvCart
        // tvCartCount counts lines, not units: three lines, although they hold four items.
        assertEquals("3", cart.binding.tvCartCount.text.toString())
        assertEquals("Cart (3)", home.findViewById<TextView>(R.id.cart_button).text.toString())
        // on the phone's screen: each line's name, price and buttons, and, the offered coupons loaded, Checkout once scrolled to
        until { cart.binding.rvCoupons.adapter!!.itemCount == 3 }
        (0..2).map { list.findViewHolderForAdapterPosition(it) as CartAdapter.ViewHolder }.forEach { assertTrue(onScreen(it.title) && onScreen(it.removeButton)) }
        // Before the scroll, Checkout lies below the visible part of the scroll view; fullScroll
        // to the bottom brings it fully into view.
        assertFalse(onScreen(cart.binding.btnCheckout))
        (cart.binding.root as NestedScrollView).fullScroll(View.FOCUS_DOWN)
        ShadowLooper.idleMainLooper()
        assertTrue(onScreen(cart.binding.btnCheckout))

        row<CartAdapter.ViewHolder>(list, 0).minusButton.performClick()
        assertEquals("1", row<CartAdapter.ViewHolder>(list, 0).quantityText.text.toString())
        row<CartAdapter.ViewHolder>(list, 1).minusButton.performClick()
        assertEquals(mapOf(201L to "1", 202L to "1", 203L to "1"), quantities())

        // The sneakers are at 1, so minus removes that line: two lines are left and the count
        // reads 2.
        row<CartAdapter.ViewHolder>(list, 2).minusButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(mapOf(201L to "1", 202L to "1"), quantities())
        assertEquals("2", cart.binding.tvCartCount.text.toString())
        // Remove takes out the sweater, leaving only 201, and the host's cart button follows with
        // Cart (1).
        row<CartAdapter.ViewHolder>(list, 1).removeButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(201L), cart.cartAdapter.items.map { it.id })
        assertEquals("Cart (1)", home.findViewById<TextView>(R.id.cart_button).text.toString())
        cart.binding.btnCheckout.performClick()
        assertEquals(CheckoutActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theProductStepperLowersItsCartLineAndShowsAddToCartAtZero() {
        // Given a product id and type, CartFragment acts as that product's stepper; product 201 is
        // in the cart at 2.
        val cart = open(CartFragment().apply { arguments = bundleOf("product_id" to 201L, "product_type" to "simple") }) as CartFragment
        assertEquals("2", cart.binding.etQuantity.text.toString())
        cart.binding.btnMinus.performClick()
        assertEquals("1", quantities()[201L])
        // At quantity 1, minus removes the line: the stepper hides its count and shows Add to
        // cart, and the count text reads the two remaining lines.
        cart.binding.btnMinus.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(null, quantities()[201L])
        assertEquals(View.GONE, cart.binding.rlCartCount.visibility)
        assertEquals(View.VISIBLE, cart.binding.btnAddCart.visibility)
        assertEquals("2", cart.binding.tvCartCount.text.toString())
    }

    @Test
    fun theStoresCouponsAreOfferedAGoodOneChangesTheTotalARefusedOneShowsItsErrorAndOneIsRemoved() {
        val cart = openCart() // the lines: 2 × 19.99, 59.00 and 45.00
        val offered = cart.binding.rvCoupons
        // Waits for the three offered coupons and for the full total of 143.98.
        until { offered.adapter!!.itemCount == 3 && total(cart) == "$143.98" }
        // Finds the offered row by its code, so the test does not depend on the order of the three
        // rows.
        fun apply(code: String) = (0..2).map { row<CouponsAdapter.Holder>(offered, it) }.single { it.code.text.toString() == code }.applyButton.performClick()
        apply("welcome10")
        // welcome10 takes 10 percent off: 143.98 − 14.40 = 129.58.
        until { total(cart) == "$129.58" }
        apply("summer20")
        // summer20 is refused, and the server's message is shown as a toast.
        until { ShadowToast.getTextOfLatestToast() == "This coupon has expired." }
        apply("flat5")
        // flat5 takes a further 5 off: 129.58 − 5.00 = 124.58.
        until { total(cart) == "$124.58" }
        // Removing the first applied coupon, welcome10, leaves only flat5: 143.98 − 5.00 = 138.98.
        row<CouponAdapter.Holder>(cart.binding.rvAppliedCoupons, 0).removeButton.performClick()
        assertEquals("$138.98", total(cart))
        assertEquals(listOf("flat5"), ApiData.getAppliedCoupons(app).map { it.code })
    }

    @Test
    fun favouritesAreOpenedRemovedAndSavedByTheirType() {
        // FavouriteAdapter is driven directly, outside any screen; each type saves to its own
        // preference key.
        val prefs = app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        for ((type, key) in listOf("product" to "favourite_products", "post" to "favourite_posts", "page" to "favourite_pages", "link" to "favourite_links")) {
            var opened = ""
            val adapter = FavouriteAdapter(app, mutableListOf("11", "12"), type) { opened = it }
            // The holder is created against a bare FrameLayout parent and bound to position 1,
            // which holds id 12.
            val holder = adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 1) }
            // Tapping a row hands that row's id to the callback.
            holder.row.performClick()
            assertEquals("12", opened)
            adapter.onBindViewHolder(holder, 0)
            // Rebound to position 0, remove drops id 11, and the remaining list is saved as JSON.
            holder.removeButton.performClick()
            assertEquals("[\"12\"]", prefs.getString(key, null))
        }
    }

    @Test
    fun loggedInTheRewardsShowThePointsAndTheirDiscountAndClearingThemRestoresTheTotal() {
        // A stored logged-in flag and login data make the cart's rewards part load the customer's
        // points.
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true)
            .putString("login_data", """{"token_type":"Bearer","access_token":"none","user_id":1}""").commit()
        val cart = openCart()
        val rewards = cart.childFragmentManager.fragments.filterIsInstance<RewardsFragment>().single()
        // 320 points are shown as 3.20 off: 143.98 − 3.20 = 140.78.
        until { rewards.binding.tvRewardsHeading.visibility == View.VISIBLE && total(cart) == "$140.78" }
        assertEquals("Rewards (320 points)", rewards.binding.tvRewardsHeading.text.toString())
        assertEquals("-$3.20", rewards.binding.tvRewardsAmount.text.toString())

        // Cancel clears AppConstants.appliedRewards, hides the three rewards views, zeroes the
        // amount and restores the total to 143.98.
        rewards.binding.ivRewardsCancel.performClick()
        assertEquals("", AppConstants.appliedRewards)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(rewards.binding.ivRewardsCancel, rewards.binding.tvRewardsAmount, rewards.binding.tvRewardsHeading).map { it.visibility })
        assertEquals("-$0.00", rewards.binding.tvRewardsAmount.text.toString())
        assertEquals("$143.98", total(cart))
    }

    @Test
    fun linesAddedFromTheProductListShowNameAndPriceAndTheTotalFollowsMinusAndRemove() {
        val list = productList()
        val (shirt, sweater) = list.adapter.snapshot().items
        // These actions on the list's items put the shirt in the cart at 2 and the sweater at 1,
        // as the row check below shows.
        list.onItemAction(shirt!!, 1)
        list.onItemAction(sweater!!, 1)
        list.onItemAction(shirt.copy(cartQuantity = 2), 2)
        val cart = openCart()
        val rows = cart.binding.rvCart
        // Each row's title joins the name and the price with a middle dot; the quantity is a
        // separate text.
        assertEquals(listOf("Classic T-shirt · $19.99" to "2", "Wool Sweater · $59.00" to "1"),
            (0..1).map { row<CartAdapter.ViewHolder>(rows, it).let { r -> r.title.text.toString() to r.quantityText.text.toString() } })
        // 2 × 19.99 + 59.00 = 98.98.
        until { total(cart) == "$98.98" }
        row<CartAdapter.ViewHolder>(rows, 0).minusButton.performClick()
        // After a minus on the shirt: 19.99 + 59.00 = 78.99.
        until { total(cart) == "$78.99" }
        setOnline(false) // offline the total comes from the lines' own prices
        // Removing the sweater while offline leaves 19.99.
        row<CartAdapter.ViewHolder>(rows, 1).removeButton.performClick()
        until { total(cart) == "$19.99" }
    }

    @Test
    fun aSoldIndividuallyLineFromTheProductListKeepsItsQuantityOfOneOnMinus() {
        val list = productList()
        // The list's Gift Card, which the cart stores as id 205, is added once.
        list.onItemAction(list.adapter.snapshot().items.single { it?.title == "Gift Card" }!!, 1)
        val rows = openCart().binding.rvCart
        // A minus on this line leaves it at 1 rather than removing it.
        row<CartAdapter.ViewHolder>(rows, 0).minusButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("1", row<CartAdapter.ViewHolder>(rows, 0).quantityText.text.toString())
        assertEquals(mapOf(205L to "1"), quantities())
    }

    @Test
    fun aTappedPostGoesToItsHandler() {
        var tapped: PostItem? = null
        // With a PostAdapter and a post, a click is expected to reach the adapter's handler with
        // that same post.
        MultiActionClickListener(2, PostAdapter { tapped = it }, PostItem(7, "Hello")).onClick(View(app))
        assertEquals(PostItem(7, "Hello"), tapped)
    }
}

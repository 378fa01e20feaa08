/*
 * Robolectric tests that drive the product list, the product screen and the billing listener from
 * a HomeActivity, against a StoreBackend started before each test and shut down after it. Before
 * each test, default data is written to the CMS preferences; tests that need the cart or the
 * wishlist also write login_data themselves. The helpers read the Compose semantics tree under a
 * card to get its texts and its click lambdas in tree order, and the tests use those lambdas by
 * position. waitFor pumps the main looper with real sleeps, because backend answers arrive on
 * other threads. Cart and wishlist results are then checked through ApiData.
 */
package app.velrivo.android

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.checkout.ProductFragment
import app.checkout.PurchaseDetailsHolder
import app.ui.listeners.PurchaseDetailsCallback
import app.ui.listeners.PurchaseQueryListener
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import fragments.CheckoutFragment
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
import org.robolectric.shadows.ShadowLooper
import postlist.ActionHandler
import postlist.PostListValue
import products.ProductListAdapter
import products.ProductListFragment
import java.util.Base64

/** The product list, the product screen's wishlist heart and its Play Billing answer, from the home host. */
@RunWith(RobolectricTestRunner::class)
class ProductsTest {
    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE, and this is the same file StartUpTest reads as cms.
     */
    private val prefs get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    /**
     * Assigned in start before every test and shut down in stop after it.
     */
    private lateinit var backend: StoreBackend
    /**
     * The price_amount_micros value is the price in millionths: 19.99 × 1,000,000 = 19990000.
     * productId "201" is the id openProduct is given in the billing test.
     */
    private val sku = SkuDetails("""{"productId":"201","type":"inapp","price":"$19.99","price_amount_micros":19990000,"price_currency_code":"USD","title":"Classic T-shirt","description":"Soft cotton tee."}""")

    @Before
    fun start() {
        // The backend is handed to startHost before any activity is built.
        backend = StoreBackend().also { startHost(it) }
        // The "$" symbol is what the asserted prices such as "$59.00" carry; the checkout_settings
        // shape is the one StartUpTest writes before it builds CheckoutActivity.
        prefs.edit().putString("default_data", """{"currency_symbol":"$","theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}""").apply()
    }

    /**
     * JUnit runs this after a failing test too, so no backend is left running into the next test.
     */
    @After
    fun stop() = backend.shutdown()

    /**
     * A Basic token is the Base64 of a user:password pair. apply updates the in-memory preferences
     * at once, so the activity built next already sees the login.
     */
    private fun logIn() = prefs.edit().putString("login_data",
        """{"token_type":"Basic","access_token":"${Base64.getEncoder().encodeToString("anna:Anna#2024".toByteArray())}"}""").apply()

    /**
     * Returns quietly on timeout, so the assertion that follows is what reports a condition that
     * never held.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Each round runs queued main-thread work and then sleeps 20 ms so network threads can
        // deliver, for at most 10,000 ms.
        while (!what() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    private fun nodes(view: View): List<SemanticsNode> {
        // Idling first lets a pending recomposition finish before the tree is read.
        ShadowLooper.idleMainLooper()
        // Depth-first: a node comes before its children, which fixes the order that clicks and
        // texts return.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // The cast holds only for a ComposeView whose first child is its Compose root; the
        // unmerged tree keeps every Text on its own node.
        return all(((view as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Nodes without a Text property add nothing, through orEmpty.
     */
    private fun texts(view: View) = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * The tests destructure and index this list, so a change in the card's node order changes
     * which action each position runs.
     */
    private fun clicks(view: View) = nodes(view).filter { SemanticsActions.OnClick in it.config }.map { it.config[SemanticsActions.OnClick].action!! }

    /** The product list from the home host's menu route, once its first page shows. */
    private fun productList(home: HomeActivity): Pair<ProductListFragment, RecyclerView> {
        // The menu item type "products" is what makes the home host return a ProductListFragment
        // here.
        val list = home.getFragmentForMenu(CustomProMenus(item_type = "products"), false) as ProductListFragment
        home.addFragment(list, true)
        // Five is the number of products the first test lists; the child count shows that the
        // recycler has laid out at least one card.
        waitFor { list.view != null && list.adapter.itemCount == 5 && (list.view as RecyclerView).childCount > 0 }
        // Robolectric's clock stands still, so a changed card's fade would keep its old view among the children.
        return list to (list.view as RecyclerView).apply { itemAnimator = null }
    }

    /** The card of the product with this title, scrolled into view. */
    private fun card(recycler: RecyclerView, title: String): View {
        // The position comes from the adapter's current snapshot, so the title must be among the
        // paged items.
        recycler.scrollToPosition((recycler.adapter as ProductListAdapter).snapshot().items.indexOfFirst { it.title == title })
        // Looked up again on each call, because recycling can hand a card's view to another
        // product.
        fun shown() = (0 until recycler.childCount).map { recycler.getChildAt(it) }.firstOrNull { title in texts(it) }
        waitFor { shown() != null }
        // The non-null assertion fails here if the card never appeared within waitFor's ten
        // seconds.
        return shown()!!
    }

    /** Waits until the first product's data meets [what] and the cards are bound to that data. */
    private fun settle(list: ProductListFragment, what: (PostListValue) -> Boolean) =
        waitFor { what(list.adapter.snapshot().items[0]) && !(list.view as RecyclerView).hasPendingAdapterUpdates() }

    /**
     * The product screen counts as ready only once its view exists and it holds a purchaseDetails
     * pair.
     */
    private fun openProduct(home: HomeActivity, id: Long) = ProductFragment().apply { arguments = bundleOf("product_id" to id) }
        .also { home.addFragment(it, true); waitFor { it.view != null && it.purchaseDetails != null } }

    @Test
    fun theProductListPagesTheStoresProductsIntoCardsWhoseActionsReachTheCartAndTheWishlist() {
        // Logged in before the activity starts, so its cart and wishlist calls carry the token.
        logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val (list, recycler) = productList(home)
        assertEquals(listOf("Classic T-shirt", "Wool Sweater", "Canvas Sneakers", "Leather Belt", "Gift Card"), list.adapter.snapshot().items.map { it.title })
        val sweater = texts(card(recycler, "Wool Sweater"))
        // A price of 59.00 against 69.00 is 10/69, about 14.5 percent off, which the card shows as
        // 14%.
        assertTrue(sweater.containsAll(listOf("$59.00", "$69.00", "14%", "In stock")))
        assertTrue("Out of stock" in texts(card(recycler, "Leather Belt")))

        // The T-shirt card has three click actions, in the order open, heart, add.
        val (open, heart, add) = clicks(card(recycler, "Classic T-shirt"))
        add()
        settle(list) { it.cartQuantity == 1 }
        // ApiData keeps the cart quantity as a string.
        assertEquals("1", ApiData.getCartItems(app).single { it.id == 201L }.quantity)
        assertEquals("Cart (1)", home.findViewById<android.widget.TextView>(R.id.cart_button).text.toString())
        // The card as bound now, drawn once: its stepper's plus and minus send the new quantity.
        val stepper = ComposeView(home).also { home.addContentView(it, ViewGroup.LayoutParams(-1, -2)) }
        // Rendered from the snapshot after the add, so this copy shows a quantity of 1 and its
        // stepper.
        stepper.setContent { list.adapter.renderProduct(list.adapter.snapshot().items[0]!!) }
        // The last action is the plus, which moves the quantity from 1 to 2.
        clicks(stepper).last()()
        settle(list) { it.cartQuantity == 2 }
        assertEquals("2", ApiData.getCartItems(app).single { it.id == 201L }.quantity)
        // Position 3 is the minus, which takes the quantity from 2 back to 1.
        clicks(stepper)[3]()
        settle(list) { it.cartQuantity == 1 }
        assertEquals("1", ApiData.getCartItems(app).single { it.id == 201L }.quantity)
        // Action 2, given a copy with quantity 0, is expected to take the T-shirt out of the cart.
        list.onItemAction(list.adapter.snapshot().items[0].copy(cartQuantity = 0), 2)
        settle(list) { it.cartQuantity == 0 }
        assertTrue(ApiData.getCartItems(app).none { it.id == 201L })

        heart()
        settle(list) { it.isInWishlist }
        // getProductList returns the wishlisted ids as strings.
        assertEquals(listOf("201"), ApiData.getProductList(app))
        // Action 3 on an item that is in the wishlist is expected to take it out again.
        list.onItemAction(list.adapter.snapshot().items[0], 3)
        settle(list) { !it.isInWishlist }
        assertEquals(emptyList<String>(), ApiData.getProductList(app))
        open()
        // The fragment is added through a queued transaction, so the looper must run before the
        // stack is read.
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.fragments.last() is ProductFragment)
    }

    @Test
    fun anAddedCardKeepsItsStepperAndARowBoundAgainShowsTheNewItemsTitleAndQuantity() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // No cart quantity is given, so the card starts with nothing in the cart.
        val shirt = PostListValue(id = 1, title = "Shirt", translatedTitle = "Shirt")
        // This handler never changes the data, so anything the card shows after a click comes from
        // its own state.
        val unchanged = object : ActionHandler { override fun onItemAction(item: PostListValue, action: Int) {} }
        // the grid card's add, while the data still counts none in the cart: the stepper shows
        val grid = ComposeView(home).also { home.addContentView(it, ViewGroup.LayoutParams(-1, -2)) }
        val gridAdapter = ProductListAdapter(home, true, unchanged)
        grid.setContent { gridAdapter.renderProduct(shirt) }
        // The add, which is the last action while no stepper is shown.
        clicks(grid).last()()
        // The card now shows its stepper without any change in the data it was given.
        assertEquals(6, clicks(grid).size)
        // a list row bound again, as the recycler does, to a scarf with two in the cart
        val adapter = ProductListAdapter(home, false, unchanged)
        val row = ComposeView(home).also { home.addContentView(it, ViewGroup.LayoutParams(-1, -2)) }
        row.setContent { adapter.renderProduct(shirt) }
        // A list row with nothing in the cart offers three actions.
        assertEquals(3, clicks(row).size)
        // The same composition is given a new item, as a recycled row would be.
        row.setContent { adapter.renderProduct(PostListValue(id = 2, title = "Scarf", translatedTitle = "Scarf", cartQuantity = 2)) }
        assertTrue("Scarf" in texts(row) && "Shirt" !in texts(row))
        // The quantity field shows the scarf's 2 rather than anything kept from the shirt;
        // firstNotNullOf throws if there is no editable field.
        assertEquals("2", nodes(row).firstNotNullOf { it.config.getOrNull(SemanticsProperties.EditableText) }.text)
    }

    @Test
    fun outOfStockAndVariableProductsOfferNoAddButton() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val (_, recycler) = productList(home)
        // Three actions (open, heart, add) for a product that can be added.
        assertEquals(3, clicks(card(recycler, "Classic T-shirt")).size)
        // The out-of-stock belt lacks one of them, the add.
        assertEquals(2, clicks(card(recycler, "Leather Belt")).size)
        // The sneakers lack the add as well.
        assertEquals(2, clicks(card(recycler, "Canvas Sneakers")).size)
    }

    @Test
    fun theProductScreensHeartTurnsRedOnceTheServerWishlistsTheProduct() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Drawables loaded from the same resource share a ConstantState, so comparing states tells
        // which heart is shown even when the instances differ.
        val red = ContextCompat.getDrawable(app, R.drawable.ic_heart_red)!!.constantState
        val loggedOut = openProduct(home, 202)
        loggedOut.heart.performClick()
        // Logged out, the wishlist call still produces a result, yet the heart must not turn red.
        waitFor { loggedOut.viewModel.wishListResult.value != null }
        assertFalse(loggedOut.heart.drawable.constantState == red)
        logIn()
        // A fresh product screen, created after login_data is written.
        val product = openProduct(home, 202)
        product.heart.performClick()
        waitFor { product.heart.drawable.constantState == red }
        assertTrue(product.heart.drawable.constantState == red)
        assertEquals(listOf("202"), ApiData.getProductList(app))
    }

    @Test
    fun theSkuDetailsResultStartsThePurchaseDetailsWorkAndAFailedQueryReportsUnpaid() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val product = openProduct(home, 201)
        // Before any billing answer, the screen holds (false, null).
        assertEquals(Pair(false, null), product.purchaseDetails)
        // The holder wraps the same fragment that the listener is given.
        val listener = PurchaseQueryListener(product, "201", PurchaseDetailsHolder(product))
        listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(sku))
        // An OK answer is handled asynchronously, hence the wait.
        waitFor { product.purchaseDetails?.first == true }
        assertEquals(Pair(true, sku), product.purchaseDetails)
        listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build(), null)
        // A failed query resets the pair at once, with no wait needed.
        assertEquals(Pair(false, null), product.purchaseDetails)

        // The checkout screen is taken from CheckoutActivity's own fragments.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get()
            .supportFragmentManager.fragments.first { it is CheckoutFragment } as CheckoutFragment
        val details = PurchaseDetailsCallback()
        // Response code 0 is BillingResponseCode.OK, so the callback should receive the SKU.
        PurchaseQueryListener(checkout, "201", details).onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(), listOf(sku))
        waitFor { details.details != null }
        assertEquals(sku, details.details)
    }
}

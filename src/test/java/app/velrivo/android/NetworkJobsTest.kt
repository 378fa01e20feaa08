/*
 * Runs the app's repository and view-model jobs against the local store backend and checks what
 * they publish in their LiveData. A test builds a view model on a shared API that is created only
 * after start() has started the host. It then calls the job, often inside runBlocking. Jobs that
 * run in the model's own scope are read with await; others are read straight from the LiveData
 * once the call returns. Authenticated calls take a token from login(). Offline cases flip
 * setOnline to read the Room caches, and the last test replaces the host with a scripted
 * MockWebServer.
 */
package app.velrivo.android

import android.content.Context
import androidx.lifecycle.LiveData
import config.GlobalSettings
import androidx.paging.PagingSource
import app.network.NetworkManager
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.cart.VerifyCartItems
import app.velrivo.android.network.models.iap.IAPModel
import app.velrivo.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.velrivo.android.network.models.wishlist.AddWishList
import backend.StoreBackend
import api.ApiProvider
import com.google.gson.JsonObject
import listeners.PostsListener
import j6.*
import kotlinx.coroutines.runBlocking
import listener.MyAppsListener
import listeners.PagingListener
import paging.PostsPagingSource
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import paging.CustomPagePagingSource
import paging.MyAppsPagingSource
import paging.ReviewsPagingSource
import repository.MyAppsRepository
import result.ApiResult
import viewmodel.*

@RunWith(RobolectricTestRunner::class)
class NetworkJobsTest {
    // Read again on each use, since Robolectric gives each test its own application.
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StoreBackend
    // Lazy so the API is only built inside a test, after start() has started the host it talks to.
    private val api by lazy { ApiProvider().buildApi() }
    // One no-op listener serves every paging source here; the tests check the loaded pages
    // directly.
    private val pages = object : PostsListener, PagingListener, MyAppsListener {
        override fun onPageLoaded(page: Int, count: Int) {}
    }

    @Before
    fun start() {
        backend = StoreBackend().also { startHost(it) }
    }

    @After
    fun stop() = backend.shutdown()

    /** Lets a view model's own coroutine finish, and gives its result. */
    private fun <T> await(data: LiveData<T>): T {
        // A ten-second poll: a value already set returns at once, and a value still null at the
        // deadline fails through the !! below.
        val deadline = System.currentTimeMillis() + 10_000
        while (data.value == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(10)
        }
        return data.value!!
    }

    /** Every value a job posts, including the ones it clears again. */
    private fun <T> values(data: LiveData<T>) = mutableListOf<T>().also { list -> data.observeForever { list.add(it) } }

    // Throws ClassCastException for an Error or a null result, so a failed call fails the test at
    // this point.
    private fun <T> success(result: ApiResult<T>?): T = (result as ApiResult.Success).data

    // The defaults log in the backend's first customer; the token is read from the login result's
    // JSON.
    private fun login(email: String = "anna@example.com", password: String = "Anna#2024"): String {
        val vm = LoginViewModel(LoginRepository(api))
        // The value is read straight after, so performLogin has posted it by the time it returns.
        runBlocking { performLogin(vm, email, hashMapOf("password" to password)) }
        return success(vm.loginResult.value)["token"].asString
    }

    // A refresh load with no key and the given page size; the cast fails if the source returns an
    // error instead of a page.
    private fun <T : Any> firstPage(source: PagingSource<Int, T>, size: Int = 2) =
        runBlocking { source.load(PagingSource.LoadParams.Refresh(null, size, false)) } as PagingSource.LoadResult.Page<Int, T>

    @Test
    fun menusComeFromTheServerAndFromTheCacheOffline() {
        val repository = MenuRepository(api, AppDatabase.provider.getDatabase(app), NetworkManager(app))
        val vm = CustomMenuViewModel(repository)
        // Runs in the view model's own scope, hence await.
        vm.fetchDefaultMenus("menus", "11")
        val online = success(await(vm.customMenuResult))
        // Menu 11 has top-level ids 111 and 114, and the first of them has two children.
        assertEquals(listOf(111, 114), online.map { it.ID })
        assertEquals(2, online.first().children.size)
        setOnline(false)
        // Cleared so that await waits for the offline result instead of returning the online one.
        vm.customMenuResult.value = null
        vm.fetchDefaultMenus("menus", "11")
        // Offline the same list comes back, read from the cache the online fetch filled.
        assertEquals(online, success(await(vm.customMenuResult)))
        vm.fetchSecondaryMenu("menus", "12")
        // Menu 12 was never fetched online, so offline there is nothing cached and the list is
        // empty.
        assertTrue(success(await(vm.customMenuListResult)).isEmpty())
    }

    @Test
    fun postDetailsAreCachedAndReadBackOfflineAndRelatedPostsLoad() {
        val repository = DetailsRepository(api, NetworkManager(app), AppDatabase.provider.getDatabase(app))
        val vm = DetailsViewModel(repository)
        // Online, this fetch loads post 102 and stores it.
        runBlocking { DetailsPostCoroutine(vm, "posts", hashMapOf("include[]" to 102), false)() }
        val post = success(vm.postDetailsResult.value)!!.single()
        setOnline(false)
        // The same call offline; a matching title shows the stored copy is read back.
        runBlocking { DetailsPostCoroutine(vm, "posts", hashMapOf("include[]" to 102), false)() }
        assertEquals(post.title!!.rendered, success(vm.postDetailsResult.value)!!.single().title!!.rendered)
        setOnline(true)
        val related = runBlocking { fetchRelatedPosts(repository, "posts/related", hashMapOf("post" to 101)) }
        // Related posts for 101 leave out 101 itself.
        assertTrue(related.isNotEmpty() && related.none { it.id == 101L })
    }

    @Test
    fun couponsAreCheckedAgainstTheStoredOnes() {
        val vm = ApplyCouponViewModel(ApplyCouponRepository(api))
        // Upper-case input still finds the stored code, which comes back in lower case.
        runBlocking { ApplyCouponCheckCoroutine(vm, "WELCOME10")() }
        assertEquals("welcome10", success(vm.couponsResult.value).single().code)
        runBlocking { ApplyCouponCheckCoroutine(vm, "nope")() }
        val error = vm.couponsResult.value as ApiResult.Error
        // An unknown code ends as an error carrying the HTTP status and the decoded REST error
        // body.
        assertEquals(404, error.errorCode)
        assertEquals("woocommerce_rest_invalid_coupon", error.errorBody!!.code)
    }

    @Test
    fun cartGetsCountryDataPointsAndVerifiedItemsAndCountsItsQuantity() = runBlocking {
        val token = login()
        val vm = CartViewModel(CartRepository(api))
        // These collectors suspend inside the test's runBlocking, so each LiveData is set when
        // they return.
        vm.CartCountryDataCollector("US")
        assertEquals("CA", success(vm.countryData.value).single().states.first().code)
        vm.CartPointsRewardsCollector(token)
        assertEquals(320, success(vm.pointsAndRewardsLiveData.value).points)
        // Item verification needs the login token; only success is checked.
        vm.CartVerifyItemsCollector(VerifyCartItems(listOf(CartProductItem(id = 201, quantity = "2"))), token)
        assertTrue(vm.verifyItemsLiveData.value is ApiResult.Success)

        // The shared view model counts from the saved cart_products JSON, whose quantities are
        // strings: "2" + "1" = 3.
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("cart_products", """[{"id":201,"quantity":"2"},{"id":202,"quantity":"1"}]""").commit()
        val shared = CartSharedViewModel()
        shared.refreshCartQuantity(app)
        // refreshCartQuantity posts its result later, hence await.
        assertEquals(3, await(shared.cartQuantity))
    }

    @Test
    fun productScreenLoadsDetailsReviewsVariationsRelatedAndPoints() {
        val vm = ProductDetailsViewModel(ProductDetailsRepository(api))
        runBlocking {
            // All five calls run in one runBlocking, each finishing before the next, so every
            // result is set by the asserts below.
            GetProductDetailsCoroutine(vm, "201").run()
            productReviews(vm, "201", hashMapOf())
            // Variations are read for product 203, which has two; the other calls use product 201.
            productVariations(vm, "203")
            relatedProducts(vm, "201")
            GetPointsAndRewardsProductCoroutine(vm, "201").run()
        }
        assertEquals(201, success(vm.productDetailsResult.value)["id"].asInt)
        assertEquals(2, success(vm.productReviewsResult.value).size())
        assertEquals(2, success(vm.productVariationsResult.value).size())
        assertTrue(success(vm.relatedProductsResult.value).size() > 0)
        assertTrue(success(vm.pointsAndRewardsResult.value).points > 0)
        // An unknown product id gives a 404 error.
        runBlocking { GetProductDetailsCoroutine(vm, "999").run() }
        assertEquals(404, (vm.productDetailsResult.value as ApiResult.Error).errorCode)
    }

    @Test
    fun ordersAreCreatedFromEachScreenAndTheirDetailsAndBillingRead() = runBlocking {
        val token = login()
        val product = ProductDetailsViewModel(ProductDetailsRepository(api))
        CreateOrderCoroutine(product, "201", hashMapOf("quantity" to 1), "USD").run()
        val payUrl = success(product.createOrderResult.value).payment_url!!
        // The order id is the digit run after order-pay/ in the payment URL; the !! fails if the
        // URL lacks it.
        val orderId = Regex("order-pay/(\\d+)").find(payUrl)!!.groupValues[1]

        val list = ProductListViewModel(ProductListRepository(api))
        // The list screen creates a separate order, so its payment URL differs from the first.
        ProductCreateOrderCoroutine(list, "orders", hashMapOf("product_id" to 202, "quantity" to 1), token)()
        assertTrue(success(list.createOrderResult.value).payment_url != payUrl)

        val home = DashboardViewModel(DashboardRepository(api))
        // Adds a customer note to the first order, addressed by the id taken from its URL.
        home.HomeCreateOrderCollector(orderId, hashMapOf("customer_note" to "Leave at door"), token)
        assertTrue(home.orderResult.value is ApiResult.Success)
        home.HomeAsyncDashboardCollector(token)
        assertEquals("home", success(home.dashboardResult.value).type)
        home.HomeUserProfileCollector("1", token)
        assertEquals("Anna", success(home.profileResult.value).billing!!.first_name)

        // fetchOrderDetails returns the raw JSON of the order created above.
        val order = fetchOrderDetails(MyOrdersRepository(api), "orders/$orderId", token, hashMapOf()).asJsonObject
        assertEquals(orderId, order["id"].asString)
        // The billing update returns the edited profile.
        val profile = updateBillingDetails(BillingRepository(api), "billing", token, hashMapOf("city" to "Oakland"))
        assertEquals("Oakland", profile.billing!!.city)
    }

    @Test
    fun wishlistAddsAreStoredAndPurchasesAreUnpaid() = runBlocking {
        val token = login()
        val wish = WishListViewModel(ProductListRepository(api))
        var added = false
        // Each add reports through the callback; after both, the wishlist result contains 201 and
        // 202.
        WishListCoroutine(wish, token, AddWishList(201), "201") { added = it }.run()
        WishListCoroutine(wish, token, AddWishList(202), "202") { added = it }.run()
        assertTrue(added)
        assertTrue(success(wish.wishListResult.value).toString().let { "201" in it && "202" in it })
        val product = ProductDetailsViewModel(ProductDetailsRepository(api))
        // The product screen's own wishlist job adds product 203.
        ProductWishListCoroutine(product, "203", AddWishList(203), token) { added = it }()
        assertTrue(added && product.wishListResult.value is ApiResult.Success)

        // A purchase the backend doesn't know: both verify jobs succeed but report verified as
        // false.
        val purchase = IAPModel("201", "purchase-1", "GPA.1")
        VerifyIapPurchaseCoroutine(wish, token, purchase).run()
        assertFalse(success(wish.verifyIapResult.value)["verified"].asBoolean)
        ProductVerifyIapCoroutine(product, "201", purchase)()
        assertFalse(success(product.verifyIapResult.value)["verified"].asBoolean)
    }

    @Test
    fun rewardsGiveThePointsAndTheirDiscount() = runBlocking {
        val vm = RewardsViewModel(RewardsRepository(api))
        GetPointsAndRewardsCoroutine(vm, "1").run()
        assertEquals(320, success(vm.rewards.value).points)
        // For 100 points and an amount of 50.00 the backend returns one discount of 1.0, compared
        // within 0.001.
        GetEffectiveDiscountCoroutine(vm, "1", EffectiveRewardsDiscountModel(100, "50.00")).run()
        assertEquals(1.0, success(vm.rewardDiscounts.value).single().discount!!.toDouble(), 0.001)
    }

    @Test
    fun loginRegisterVerifyCookiesAndProfile() = runBlocking {
        val vm = LoginViewModel(LoginRepository(api))
        // A wrong password ends in a 401 error.
        performLogin(vm, "anna@example.com", hashMapOf("password" to "wrong"))
        assertEquals(401, (vm.loginResult.value as ApiResult.Error).errorCode)
        registerUser(vm, "cara@example.com", "Cara#2024", "Cara")
        assertTrue(vm.registerUserResult.value is ApiResult.Success)
        // The newly registered account can log in.
        assertTrue(login("cara@example.com", "Cara#2024").isNotEmpty())
        // Recorded before the call, because verifyUser posts its success and then clears the value
        // to null.
        val verified = values(vm.verifyUserResult)
        verifyUser(vm, "verify-user", "anna")
        assertTrue(verified.first() is ApiResult.Success)
        assertNull(verified.last())
        GetUserAuthCookiesCoroutine(vm, "anna@example.com", "Anna#2024").run()
        assertTrue(vm.authCookiesResult.value is ApiResult.Success)
        GetUserProfileCoroutine(vm, "anna@example.com", "Anna#2024").run()
        assertEquals("anna@example.com", success(vm.userProfileResult.value).billing!!.email)
    }

    @Test
    fun additionalFieldsGetCookiesAndEditTheProfile() = runBlocking {
        val token = login()
        val vm = AdditionalFieldViewModel(AdditionalFieldRepository(api))
        // Recorded first, because userAuthCookies posts its success and then clears the value to
        // null, as the next two checks show.
        val cookies = values(vm.userAuthCookiesResult)
        userAuthCookies(vm, "auth/cookies", token)
        assertTrue(cookies.first() is ApiResult.Success)
        assertNull(vm.userAuthCookiesResult.value)
        editProfile(vm, "users/1", token, hashMapOf("billing_first_name" to "Annie"))
        assertEquals("Annie", success(vm.editProfileResult.value).billing!!.first_name)
    }

    @Test
    fun profileEditsChangesThePasswordAndDeletesTheAccountWithTheRightPassword() {
        // Uses the backend's second customer, whose password and account this test changes and
        // then deletes.
        val token = login("ben@example.com", "Ben#2024")
        val vm = ProfileViewModel(ProfileRepository(api))
        // editProfile runs in the view model's scope, hence await.
        vm.editProfile("2", token, hashMapOf("billing_last_name" to "Brown"))
        assertEquals("Brown", success(await(vm.editProfileLiveData)).billing!!.last_name)
        // The old password goes in the body and the new one as the argument; login then works with
        // the new password.
        vm.changePassword("Ben#2025", token, hashMapOf("old_password" to "Ben#2024"))
        assertTrue(await(vm.changePasswordLiveData) is ApiResult.Success)
        assertTrue(login("ben@example.com", "Ben#2025").isNotEmpty())
        // Deletion needs the current password. The wrong one gives 403 and the changed one
        // succeeds, so this has to follow the password change.
        runBlocking { vm.ProfileDeleteUserCollector("2", token, "wrong") }
        assertEquals(403, (vm.deleteUserLiveData.value as ApiResult.Error).errorCode)
        runBlocking { vm.ProfileDeleteUserCollector("2", token, "Ben#2025") }
        assertTrue(vm.deleteUserLiveData.value is ApiResult.Success)
    }

    @Test
    fun forgotPasswordSendsTheResetAndClearsTheResult() = runBlocking {
        val vm = ForgotPasswordViewModel(ForgotPasswordRepository(api))
        // Captures the success before the job resets the value to null.
        val results = values(vm.forgotPasswordResult)
        ForgotPasswordCoroutine(vm, "anna@example.com", "device-1").run()
        assertTrue(results[0] is ApiResult.Success)
        assertNull(results.last())
    }

    @Test
    fun paymentsLaunchForAnOrderAndReadTheProfile() {
        val token = login()
        val product = ProductDetailsViewModel(ProductDetailsRepository(api))
        runBlocking { CreateOrderCoroutine(product, "202", hashMapOf("quantity" to 1), "USD").run() }
        // A fresh order for product 202 gives the payment job an order id.
        val orderId = Regex("order-pay/(\\d+)").find(success(product.createOrderResult.value).payment_url!!)!!.groupValues[1]
        val vm = PaymentsViewModel(PaymentsRepository(api))
        // Cash on delivery moves the order to processing.
        vm.launchPayment("cod", token, hashMapOf("order_id" to orderId))
        assertEquals("processing", success(await(vm.jsonResult)).asJsonObject["status"].asString)
        // Records every post, so the first one is read rather than the current value.
        val profiles = values(vm.userProfileResult)
        runBlocking { UserProfileCoroutine(vm, token, "1").run() }
        assertEquals("Anna", success(profiles.first()).billing!!.first_name)
    }

    @Test
    fun postsArePagedAndBookmarksKeptOnTheServerAndInRoom() {
        val token = login()
        val database = AppDatabase.provider.getDatabase(app)
        val repository = PostsRepository(api, database)
        // Page size 2 gives two posts, and from a null starting key the next key is 2.
        val page = firstPage(PostsPagingSource(repository, "posts", hashMapOf(), pages, true, hashMapOf(), false, true, arrayListOf()))
        assertEquals(2, page.data.size)
        assertEquals(2, page.nextKey)

        val vm = PostsListViewModel(repository)
        var ids = arrayListOf<Long>()
        var ok = false
        // addBookmark runs in the view model's scope and reports through its callbacks: ok when it
        // is done, ids with the bookmarked list.
        vm.addBookmark("bookmarks/add", token, hashMapOf("post_ids" to arrayListOf(101L, 103L)), { ok = it }, { ids = it })
        val deadline = System.currentTimeMillis() + 10_000
        // Polls until the done callback sets ok or ten seconds pass.
        while (!ok && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertEquals(listOf(101L, 103L), ids)

        val bookmarks = BookmarkViewModel(repository)
        runBlocking {
            RemoveBookmarkCoroutine(bookmarks, token, "bookmarks/remove", hashMapOf("post_ids" to arrayListOf(101L)), { ok = it }, { ids = it }).run()
            assertEquals(listOf(103L), ids)
            // Stores post 103 in Room first, so the local bookmark update has a row to mark.
            fetchPostDetails(DetailsRepository(api, null, database), "posts", hashMapOf("include[]" to 103))
            UpdateBookmarkLocallyCoroutine(bookmarks, arrayListOf(103L), arrayListOf()).run()
            // The marked post is stored with isBookmarked set to 1.
            assertEquals(1, database.getUserDao().getPostsById(103).single().isBookmarked)
        }
    }

    @Test
    fun customPagesCategoriesPageDetailsAndCustomApi() = runBlocking {
        val pagesVm = CustomPageViewModel(CustomPageRepository(api))
        // A page size of 10 holds all three stored pages.
        val list = firstPage(CustomPagePagingSource(pagesVm.repository, "page", hashMapOf(), pages, hashMapOf()), 10)
        assertEquals(3, list.data.size)
        GetBlogCategoriesCoroutine(pagesVm, "all").run()
        assertTrue(success(pagesVm.customPagesResult.value).isNotEmpty())
        val categories = CategoryViewModel(CategoryRepository(api))
        GetCustomCategoriesCoroutine(categories, "guides").run()
        // The guides category holds two pages.
        assertEquals(2, success(categories.customPagesResult.value)!!.size)

        val details = DetailsViewModel(DetailsRepository(api, null, null))
        DetailsPageCoroutine(details, "page-details", "page", "401")()
        assertEquals("about-us", success(details.pageDetailsResult.value).slug)
        DetailsCustomApiCoroutine(details, "custom-api/store-info", hashMapOf())()
        assertTrue(success(details.customApiResult.value).isJsonObject)
    }

    @Test
    fun reviewsArePagedAndASubmittedReviewShowsInTheNextRead() = runBlocking {
        val vm = ReviewsViewModel(ReviewRepository(api))
        val before = firstPage(ReviewsPagingSource(vm.repository, "201", hashMapOf()), 10).data.size
        SubmitReviewCoroutine(vm, "201", hashMapOf("review" to "Fits well", "rating" to 5, "reviewer" to "Anna")).run()
        assertEquals(5, success(vm.submitResult.value).rating)
        // The submitted review is stored, so a fresh source reads one more than before.
        assertEquals(before + 1, firstPage(ReviewsPagingSource(vm.repository, "201", hashMapOf()), 10).data.size)
    }

    @Test
    fun appsListIsPagedAndTheAdminLogsOut() = runBlocking {
        val vm = MyAppsViewModel(MyAppsRepository(api))
        // Empty path; page size 2 gives two apps and a next key of 2.
        val page = firstPage(MyAppsPagingSource(vm.repository, "", pages), 2)
        assertEquals(2, page.data.size)
        assertEquals(2, page.nextKey)
        MyAppsLogoutCoroutine(vm)()
        assertTrue(vm.logoutResult.value is ApiResult.Success)
    }

    @Test
    fun droppedConnectionsAndTimeoutsEndInErrors() {
        val server = MockWebServer()
        // Scripted answers are used in order: the first call is dropped at connect, and the second
        // never gets a reply and times out.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        server.start()
        // Points the API built next at the mock server instead of the backend; trimEnd drops the
        // trailing slash of its root URL.
        System.setProperty(StoreBackend.URL_PROPERTY, server.url("/").toString().trimEnd('/'))
        val vm = ApplyCouponViewModel(ApplyCouponRepository(ApiProvider().buildApi()))
        runBlocking { ApplyCouponCheckCoroutine(vm, "welcome10")() }
        // A dropped connection gives an error with false as its first field and no code or body.
        assertEquals(ApiResult.Error(false, null, null), vm.couponsResult.value)
        runBlocking { ApplyCouponCheckCoroutine(vm, "welcome10")() }
        // A timeout gives the same error with true as its first field.
        assertEquals(ApiResult.Error(true, null, null), vm.couponsResult.value)
        server.shutdown()
    }
}

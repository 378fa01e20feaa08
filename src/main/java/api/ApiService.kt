/*
 * Declares the Retrofit calls the app makes as suspend functions, so each runs in a coroutine and
 * returns the converted body, or throws on a non-2xx status or a failed conversion. All but the
 * four product calls take their endpoint through @Url, which replaces the base URL when absolute
 * and resolves against it when relative. The product calls fix a relative path instead, filled
 * through @Path or @Query and resolved against the store base URL that ApiProvider sets. Headers
 * come per call through @HeaderMap and query strings through @Query and @QueryMap. Bodies come
 * through @Body, which the Gson converter writes as JSON, and the same converter parses replies
 * into model classes or raw Gson trees.
 */
package api

import app.velrivo.android.network.models.adminLogout.EmptyClass
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.cart.CouponModelElement
import app.velrivo.android.network.models.cart.VerifyCartItems
import app.velrivo.android.network.models.changePassword.ChangePasswordData
import app.velrivo.android.network.models.countries.CountryData
import app.velrivo.android.network.models.customApi.pages.CustomPageList
import app.velrivo.android.network.models.customMenu.CustomMenu
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.forgotPassword.ForgotPasswordData
import app.velrivo.android.network.models.iap.IAPModel
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.pagesData.PagesData
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponse
import app.velrivo.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.velrivo.android.network.models.rewards.RewardDiscountModel
import app.velrivo.android.network.models.rewards.RewardsData
import app.velrivo.android.network.models.shipping.ShippingMethodModel
import app.velrivo.android.network.models.submitReview.SubmitReviewData
import app.velrivo.android.network.models.userProfile.UserProfileData
import app.velrivo.android.network.models.wishlist.AddWishList
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The store's and the platform's API. Most calls take the endpoint's URL (absolute, or relative to
 * the base URL) as their caller hands it on.
 */
interface ApiService {
    /**
     * The reply is kept as a raw JsonObject, so callers read fields by name; a reply that is not a
     * JSON object fails conversion.
     */
    @GET suspend fun getAppSettings(@Url url: String, @HeaderMap headers: HashMap<String, String>): JsonObject
    @GET suspend fun getAsyncDashboard(@Url url: String, @HeaderMap headers: HashMap<String, String>): DashboardData
    @GET suspend fun getDefaultData(@Url url: String, @HeaderMap headers: HashMap<String, String>): DefaultData

    /**
     * menu_location is appended as a query parameter, after any query string the url already
     * carries.
     */
    @GET suspend fun getMenuData(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Query("menu_location") menuLocation: String
    ): CustomMenu

    /**
     * Each params entry becomes a query parameter whose value is the entry's toString(); for
     * example a Long 42 under "include[]" is sent as the text 42.
     */
    @GET suspend fun getPostDetails(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): PostDetailResponse

    @GET suspend fun getRelatedPosts(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): PostDetailResponse

    @GET suspend fun getPosts(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): PostDetailResponse

    /**
     * The reply must be a JSON array of numbers, each read into a Long.
     */
    @GET suspend fun getBookmarks(@Url url: String, @HeaderMap headers: HashMap<String, String>): ArrayList<Long>

    /**
     * The body is a JSON object whose values are id arrays, for example {"key": [3, 7]}, and the
     * reply is read back as the resulting id list.
     */
    @POST suspend fun addBookmark(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body bookmarks: HashMap<String, ArrayList<Long>>
    ): ArrayList<Long>

    @POST suspend fun removeBookmark(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body bookmarks: HashMap<String, ArrayList<Long>>
    ): ArrayList<Long>

    @GET suspend fun getCustomPages(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): CustomPageList

    @GET suspend fun getBlogCategories(@Url url: String, @HeaderMap headers: HashMap<String, String>): CustomPageList
    @GET suspend fun getCustomCategoryPages(@Url url: String, @HeaderMap headers: HashMap<String, String>): CustomPageList
    /**
     * type and id are both added as query parameters on the given url.
     */
    @GET suspend fun getPagesDetails(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Query("type") type: String, @Query("id") id: String
    ): PagesData

    /**
     * JsonElement accepts any JSON value (object, array or primitive), leaving the shape for the
     * caller to check.
     */
    @GET suspend fun getCustomAPI(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): JsonElement

    @GET suspend fun getParams(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): JsonArray

    /**
     * The relative path resolves against the base URL, and productId fills {id} URL-encoded, so
     * "15" requests products/15.
     */
    @GET("products/{id}")
    suspend fun getProductDetails(@Path("id") productId: String, @HeaderMap headers: HashMap<String, String>): JsonObject

    /**
     * Retrofit appends query parameters without merging them, so a "product" key inside params
     * adds a second product parameter beside productId.
     */
    @GET("products/reviews")
    suspend fun getProductReviews(
        @Query("product") productId: String, @QueryMap params: HashMap<String, Any>, @HeaderMap headers: HashMap<String, String>
    ): JsonArray

    @GET("products/{id}/variations")
    suspend fun getProductVariations(@Path("id") productId: String, @HeaderMap headers: HashMap<String, String>): JsonArray

    @GET("products/{id}/related")
    suspend fun getRelatedProducts(@Path("id") productId: String, @HeaderMap headers: HashMap<String, String>): JsonArray

    /**
     * Gson writes the map as a JSON object, and with its default settings an entry whose value is
     * null is left out.
     */
    @POST suspend fun submitReview(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body review: HashMap<String, Any?>
    ): SubmitReviewData

    /**
     * The reply must be a JSON array; each element is parsed into a CouponModelElement.
     */
    @GET suspend fun checkCoupon(@Url url: String, @HeaderMap headers: HashMap<String, String>): List<CouponModelElement>
    @GET suspend fun getCountryData(@Url url: String, @HeaderMap headers: HashMap<String, String>): CountryData

    @POST suspend fun verifyCartItems(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body items: VerifyCartItems
    ): JsonObject

    @POST suspend fun createOrder(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body order: HashMap<String, Any>
    ): CreateOrderResponse

    @GET suspend fun getOrderDetails(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>
    ): JsonElement

    /**
     * A POST that returns data: the ShippingMethodModel goes out as JSON and the reply must be an
     * array.
     */
    @POST suspend fun getShippingMethods(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body model: ShippingMethodModel
    ): JsonArray

    @POST suspend fun addWishList(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body item: AddWishList
    ): JsonObject

    @POST suspend fun verifyIapPurchase(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body purchase: IAPModel): JsonObject

    @GET suspend fun getRewardsAndPoints(@Url url: String, @HeaderMap headers: HashMap<String, String>): RewardsData

    /**
     * The reply must be a JSON array, each element read as a RewardDiscountModel.
     */
    @POST suspend fun getEffectiveDiscount(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body model: EffectiveRewardsDiscountModel
    ): List<RewardDiscountModel>

    @POST suspend fun login(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body credentials: HashMap<String, String>): JsonObject
    @POST suspend fun registerUser(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, Any>): JsonObject
    @POST suspend fun verifyUser(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, String>): JsonObject
    @GET suspend fun getUserAuthCookies(@Url url: String, @HeaderMap headers: HashMap<String, String>): JsonObject
    @GET suspend fun getUserProfile(@Url url: String, @HeaderMap headers: HashMap<String, String>): UserProfileData

    @POST suspend fun editUserProfile(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body fields: HashMap<String, Any>
    ): UserProfileData

    @POST suspend fun updateBillingDetails(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body billing: HashMap<String, Any>
    ): UserProfileData

    @POST suspend fun changePassword(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, Any>
    ): ChangePasswordData

    @POST suspend fun deleteUser(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, String>): UserProfileData

    @POST suspend fun forgotPassword(
        @Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, String>
    ): ForgotPasswordData

    @POST suspend fun launchPayment(@Url url: String, @HeaderMap headers: HashMap<String, String>, @Body body: HashMap<String, String>): JsonElement

    @GET suspend fun getApps(@Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>): JsonObject
    @POST suspend fun logoutApp(@Url url: String, @HeaderMap headers: HashMap<String, String>): EmptyClass

    @GET suspend fun getShippingZones(@Url url: String, @HeaderMap headers: HashMap<String, String>): JsonArray
    /**
     * Unlike the fixed products/ paths above, this takes its URL from the caller and sends params
     * as its query string.
     */
    @GET suspend fun getProducts(@Url url: String, @HeaderMap headers: HashMap<String, String>, @QueryMap params: HashMap<String, Any>): JsonArray
}

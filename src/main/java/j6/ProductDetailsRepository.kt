/*
 * Wraps the product calls; the first three go through safeApiCall and return an ApiResult, while
 * the IAP check and the wishlist add return their replies directly.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.base.safeApiCall
import app.velrivo.android.network.models.iap.IAPModel
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.rewards.RewardsData
import app.velrivo.android.network.models.wishlist.AddWishList
import com.google.gson.JsonObject
import result.ApiResult

/** A product's details, reviews, variations and points, and the orders, wishlist and purchases made from it. */
class ProductDetailsRepository(val api: ApiService) : ApiRepository() {
    /**
     * ProductDetailsLoader does the request; this method only wraps it.
     */
    suspend fun getProductDetails(productId: String): ApiResult<JsonObject> =
        safeApiCall { ProductDetailsLoader(this, productId)() }

    /**
     * Product points come from "rewards/products/<productId>" with token-free headers.
     */
    suspend fun getPointsAndRewardsProduct(productId: String): ApiResult<RewardsData> =
        safeApiCall { api.getRewardsAndPoints("rewards/products/$productId", buildHeaders()) }

    suspend fun createOrder(productId: String, currency: String, params: HashMap<String, Any>): ApiResult<CreateOrderResponse> =
        safeApiCall {
            // Params are copied, so the caller's map stays unchanged.
            val order = HashMap(params)
            // product_id and currency overwrite any keys of the same name in params.
            order["product_id"] = productId
            order["currency"] = currency
            api.createOrder("orders", buildHeaders(), order)
        }

    /**
     * Delegates to verifyIapPurchaseContinuation with the product id placed in the path.
     */
    suspend fun verifyIAP(productId: String, purchase: IAPModel): JsonObject =
        verifyIapPurchaseContinuation(this, "iap/verify/$productId", purchase)

    /**
     * Unlike the calls above, this one sends the customer's token in its headers.
     */
    suspend fun addWishList(productId: String, token: String, item: AddWishList): JsonObject =
        api.addWishList("wishlist/$productId", buildHeaders(token), item)
}

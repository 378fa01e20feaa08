/*
 * Holds one observable result for each request the product screen makes: details, reviews,
 * variations and related products as raw JSON, reward points, a created order, a wishlist change
 * and an in-app purchase check. Each request has its own field, so an observer of one result never
 * receives another request's answer.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.rewards.RewardsData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import j6.ProductDetailsRepository
import result.ApiResult

/** The product screen: details, reviews, variations, related products, points, and its order, wishlist and purchase. */
class ProductDetailsViewModel(val repository: ProductDetailsRepository) : ViewModel() {
    val productDetailsResult = MutableLiveData<ApiResult<JsonObject>>()
    val productReviewsResult = MutableLiveData<ApiResult<JsonArray>>()
    val productVariationsResult = MutableLiveData<ApiResult<JsonArray>>()
    val relatedProductsResult = MutableLiveData<ApiResult<JsonArray>>()
    val pointsAndRewardsResult = MutableLiveData<ApiResult<RewardsData>>()
    val createOrderResult = MutableLiveData<ApiResult<CreateOrderResponse>>()
    val wishListResult = MutableLiveData<ApiResult<JsonObject>>()
    val verifyIapResult = MutableLiveData<ApiResult<JsonObject>>()
}

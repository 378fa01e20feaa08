/*
 * Submits a customer's review of one product through safeApiCall, which maps a failure to
 * ApiResult.Error.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.base.safeApiCall
import app.velrivo.android.network.models.submitReview.SubmitReviewData
import result.ApiResult

/** A product's reviews, paged, and the review a customer submits. */
class ReviewRepository(val api: ApiService) : ApiRepository() {
    suspend fun submitReview(productId: String, params: HashMap<String, Any?>): ApiResult<SubmitReviewData> =
        safeApiCall {
            // Copying keeps the caller's map unchanged when product_id is added, and lets
            // product_id replace any value the caller set.
            val review = HashMap(params)
            review["product_id"] = productId
            api.submitReview("products/reviews", buildHeaders(), review)
        }
}

/*
 * Loads reviews for one product using the given parameters and stores the result in
 * productReviewsResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.ProductReviewsLoader
import java.util.HashMap

suspend fun productReviews(viewModel: ProductDetailsViewModel, productId: String, params: HashMap<String, Any>) {
	viewModel.productReviewsResult.value = safeApiCall {
		ProductReviewsLoader(viewModel.repository, productId, params)()
	}
}

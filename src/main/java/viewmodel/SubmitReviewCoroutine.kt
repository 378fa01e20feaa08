/*
 * Submits a review for a product with nullable-valued params and sets the response on
 * ReviewsViewModel.submitResult.
 */
package viewmodel

import java.util.HashMap

class SubmitReviewCoroutine(
    private val viewModel: ReviewsViewModel,
    private val productId: String, private val params: HashMap<String, Any?>
) {
    suspend fun run() {
        viewModel.submitResult.setValue(
            viewModel.repository.submitReview(productId, params)
        )
    }
}

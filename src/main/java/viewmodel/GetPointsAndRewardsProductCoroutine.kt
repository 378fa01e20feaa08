/*
 * Loads the points and rewards tied to one product into
 * ProductDetailsViewModel.pointsAndRewardsResult.
 */
package viewmodel

class GetPointsAndRewardsProductCoroutine(
    private val viewModel: ProductDetailsViewModel, private val productId: String
) {
    suspend fun run() {
        viewModel.pointsAndRewardsResult.setValue(
            viewModel.repository.getPointsAndRewardsProduct(productId)
        )
    }
}

/*
 * Fetches one product's details by id and sets them on
 * ProductDetailsViewModel.productDetailsResult.
 */
package viewmodel

class GetProductDetailsCoroutine(
    private val viewModel: ProductDetailsViewModel,
    private val productId: String
) {
    suspend fun run() {
        viewModel.productDetailsResult.setValue(
            viewModel.repository.getProductDetails(productId)
        )
    }
}

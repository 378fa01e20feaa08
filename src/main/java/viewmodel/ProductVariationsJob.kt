/*
 * Loads variations for one product and stores the safeApiCall result in productVariationsResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.ProductVariationsLoader

suspend fun productVariations(viewModel: ProductDetailsViewModel, productId: String) {
	viewModel.productVariationsResult.value = safeApiCall {
		ProductVariationsLoader(viewModel.repository, productId)()
	}
}

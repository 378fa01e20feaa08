/*
 * Loads products related to one product and stores the result in relatedProductsResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.RelatedProductsLoader

suspend fun relatedProducts(viewModel: ProductDetailsViewModel, productId: String) {
	viewModel.relatedProductsResult.value = safeApiCall {
		RelatedProductsLoader(viewModel.repository, productId)()
	}
}

/*
 * Loads shipping methods for a zone using the given model and stores the result in
 * shippingMethodsResult.
 */
package viewmodel

import app.velrivo.android.network.models.shipping.ShippingMethodModel
import app.base.safeApiCall
import j6.ShippingMethodsLoader

suspend fun shippingMethods(viewModel: ShippingViewModel, zoneId: String, shippingMethodModel: ShippingMethodModel) {
		viewModel.shippingMethodsResult.value = safeApiCall {
						// Builds the loader and runs it at once through its invoke operator.
						ShippingMethodsLoader(viewModel.repository, zoneId, shippingMethodModel)()
					}
}

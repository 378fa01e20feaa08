/*
 * Creates an order through safeApiCall and stores the wrapped result in orderResult; the
 * repository takes the token before the params map.
 */
package viewmodel

import app.base.ApiRepository

suspend fun DashboardViewModel.HomeCreateOrderCollector(
    orderId: String,
    orderParams: HashMap<String, Any>,
    token: String
) {
    val result = ApiRepository.safeApiCall {
        repository.createOrder(orderId, token, orderParams)
    }

    orderResult.value = result
}

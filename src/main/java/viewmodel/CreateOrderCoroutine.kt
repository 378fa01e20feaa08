/*
 * Runs one order-creation request through ProductDetailsViewModel's repository and publishes the
 * response on its createOrderResult LiveData.
 */
package viewmodel

import java.util.HashMap

class CreateOrderCoroutine(
    private val viewModel: ProductDetailsViewModel,
    private val productId: String,
    private val params: HashMap<String, Any>,
    private val currency: String
) {
    suspend fun run() {
        // LiveData.setValue must run on the main thread, so call run from a main-thread coroutine.
        viewModel.createOrderResult.setValue(
            viewModel.repository.createOrder(
                productId, currency, params
            )
        )
    }
}

/*
 * Sends a create-order request through the product list repository and stores the wrapped response
 * in createOrderResult.
 */
package viewmodel

class ProductCreateOrderCoroutine(
    private val viewModel: ProductListViewModel,
    private val orderKey: String,
    private val params: HashMap<String, Any>,
    private val orderToken: String
) {
    suspend operator fun invoke() {
        viewModel.createOrderResult.value =
            app.base.ApiRepository.safeApiCall {
                // The token goes before params here, unlike the constructor order.
                viewModel.repository.postCreateOrder(
                    orderKey, orderToken, params
                )
            }

    }

}

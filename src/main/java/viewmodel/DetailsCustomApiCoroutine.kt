/*
 * Calls a named custom API with its parameter map through the details repository and stores the
 * wrapped result in customApiResult.
 */
package viewmodel

class DetailsCustomApiCoroutine(
    private val viewModel: DetailsViewModel,
    private val apiName: String,
    private val params: HashMap<String, Any?>
) {
    suspend operator fun invoke() {
        viewModel.customApiResult.value = app.base.ApiRepository.safeApiCall {
            viewModel.repository.getCustomAPI(
                apiName,
                params
            )
        }
    }

}

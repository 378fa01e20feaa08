/*
 * Loads one page's details, identified by key, type and id, through the details repository and
 * stores the wrapped response in pageDetailsResult.
 */
package viewmodel

class DetailsPageCoroutine(
    private val viewModel: DetailsViewModel,
    private val pageKey: String,
    private val pageType: String,
    private val pageId: String,
) {
    suspend operator fun invoke() {
        viewModel.pageDetailsResult.value =
            app.base.ApiRepository.safeApiCall {
                viewModel.repository.getPagesDetails(
                    pageKey, pageType, pageId
                )
            }
    }

}

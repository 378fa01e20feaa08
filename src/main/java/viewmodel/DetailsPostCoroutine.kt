/*
 * Fetches one post's details using its key and parameter map, then stores the wrapped result in
 * postDetailsResult.
 */
package viewmodel

class DetailsPostCoroutine(
    private val viewModel: DetailsViewModel,
    private val postKey: String,
    private val params: HashMap<String, Any?>,
    private val isRefresh: Boolean
) {
    suspend operator fun invoke() {
        viewModel.postDetailsResult.value =
            app.base.ApiRepository.safeApiCall { viewModel.repository.getPostDetails(postKey, params) }
    }

}

/*
 * Fetches posts related to a detail page, passing the query parameters and repository headers,
 * with no caching or offline fallback.
 */
package j6

import app.velrivo.android.network.models.postDetailResponse.PostDetailResponse

suspend fun fetchRelatedPosts(
    repository: DetailsRepository,
    endpoint: String,
    queryParams: HashMap<String, Any>
): PostDetailResponse {
    return repository.apiService.getRelatedPosts(
        endpoint, repository.buildHeaders(), queryParams
    )
}

package j6

suspend fun getRelatedPostsContinuation(
    repository: DetailsRepository,
    endpoint: String,
    queryParams: HashMap<String, Any>
): Any? {
    // Fetches related posts; unlike post details, there is no offline fallback.
    return repository.apiService.getRelatedPosts(
        endpoint, repository.buildHeaders(), queryParams
    )
}

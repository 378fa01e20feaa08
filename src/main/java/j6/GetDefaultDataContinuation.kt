package j6

suspend fun getDefaultDataContinuation(
    repository: SplashRepository,
    endpoint: String
): Any? {
    // Requests default data with headers built without a user id.
    return repository.apiService.getDefaultData(
        endpoint, repository.buildHeaders()
    )
}

package j6

suspend fun getAsyncDashboardContinuation(
    repository: SplashRepository,
    endpoint: String
): Any? {
    // Requests the async dashboard with headers built without a user id.
    return repository.apiService.getAsyncDashboard(
        endpoint, repository.buildHeaders()
    )
}

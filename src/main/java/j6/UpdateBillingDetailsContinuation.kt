package j6

suspend fun updateBillingDetailsContinuation(
    repository: BillingRepository,
    endpoint: String,
    userId: String,
    body: HashMap<String, Any>
): Any? {
    // Sends billing fields as a raw map, with headers built from userId.
    return repository.apiService.updateBillingDetails(
        endpoint, repository.buildHeaders(userId),
        body
    )
}

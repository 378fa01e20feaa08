package j6

suspend fun getOrderDetailsContinuation(
    repository: MyOrdersRepository,
    endpoint: String,
    userId: String,
    queryParams: HashMap<String, Any>
): Any? {
    // Uses user-specific headers; queryParams are passed through unmodified.
    return repository.apiService.getOrderDetails(
        endpoint, repository.buildHeaders(
            userId
        ), queryParams
    )
}

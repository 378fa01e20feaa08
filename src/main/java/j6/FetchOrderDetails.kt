/*
 * Fetches a user's order details as a JSON element, sending the query parameters and headers built
 * for userId.
 */
package j6

import com.google.gson.JsonElement

suspend fun fetchOrderDetails(
    repository: MyOrdersRepository,
    endpoint: String,
    userId: String,
    queryParams: HashMap<String, Any>
): JsonElement {
    return repository.apiService.getOrderDetails(
        endpoint, repository.buildHeaders(
            userId
        ), queryParams
    )
}

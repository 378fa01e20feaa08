/*
 * Sends an AddWishList body to the given endpoint with headers built for userId, returning the raw
 * JSON reply.
 */
package j6

import app.velrivo.android.network.models.wishlist.AddWishList
import com.google.gson.JsonObject

suspend fun addToWishList(
    repository: ProductListRepository,
    endpoint: String,
    userId: String,
    body: AddWishList
): JsonObject {
    return repository.apiService.addWishList(
        endpoint, repository.buildHeaders(userId),
        body
    )
}

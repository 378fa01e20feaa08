/*
 * Sends an IAPModel purchase to the endpoint for verification through the repository's api,
 * returning the JSON reply; headers are built without a user id.
 */
package j6

import app.velrivo.android.network.models.iap.IAPModel
import com.google.gson.JsonObject

suspend fun verifyIapPurchaseContinuation(
    repository: ProductDetailsRepository,
    endpoint: String,
    body: IAPModel
): JsonObject {
    return repository.api.verifyIapPurchase(
        endpoint, repository.buildHeaders(),
        body
    )
}

package j6

import app.velrivo.android.network.models.iap.IAPModel

/**
 * Sends the purchase body with headers built without a user id; returns the result unchanged.
 */
suspend fun verifyIapPurchaseContinuation(
    repository: ProductDetailsRepository,
    endpoint: String,
    body: IAPModel
): Any? {
    return repository.apiService.verifyIapPurchase(
        endpoint, repository.buildHeaders(),
        body
    )
}

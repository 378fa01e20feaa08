/*
 * Posts an in-app purchase to iap/verify and returns the server's raw JSON answer, with headers
 * built from the user id.
 */
package j6

import app.velrivo.android.network.models.iap.IAPModel
import com.google.gson.JsonObject

/** Has the server verify an in-app purchase. */
class VerifyIapCall(
    private val repository: ProductListRepository,
    private val userId: String,
    private val purchase: IAPModel
) {
    suspend fun run(): JsonObject = repository.apiService.verifyIapPurchase("iap/verify", repository.buildHeaders(userId), purchase)
}

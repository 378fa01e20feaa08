package app.checkout

import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Reports the store's details of product [id]: available when they are the details of that product's SKU. */
class SkuDetailsJob(
    private val id: String,
    private val details: SkuDetails,
    private val isAvailable: (Pair<Boolean, SkuDetails?>) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isAvailable(Pair(details.sku == id, details))
    }
}

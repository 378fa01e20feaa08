package app.ui.listeners

import com.android.billingclient.api.SkuDetails
import fragments.CheckoutFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Hands checkout the store's details of product [id] when they are the details of that product's SKU. */
class PurchaseDetailsJob(
    @Suppress("UNUSED_PARAMETER") checkout: CheckoutFragment,
    private val id: String,
    private val purchaseDetails: (SkuDetails) -> Unit,
    private val details: SkuDetails,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (details.sku == id) purchaseDetails(details)
    }
}

package app.checkout

import com.android.billingclient.api.SkuDetails

/** Hands the product screen the answer to its SKU-details query: whether the store sells the product, and its details. */
class PurchaseDetailsHolder(private val fragment: ProductFragment) : (Pair<Boolean, SkuDetails?>) -> Unit {
    override fun invoke(result: Pair<Boolean, SkuDetails?>) {
        fragment.purchaseDetails = result
    }
}

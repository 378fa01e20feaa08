package app.ui.listeners

import com.android.billingclient.api.SkuDetails

/** Keeps, for checkout, the store's details of the product being paid for. */
class PurchaseDetailsCallback : (SkuDetails) -> Unit {
    var details: SkuDetails? = null

    override fun invoke(details: SkuDetails) {
        this.details = details
    }
}

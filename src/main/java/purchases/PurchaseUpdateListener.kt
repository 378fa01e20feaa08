/*
 * Handles the billing client's purchase updates by logging them under the tag "Billing"; nothing
 * else is done with the result or the purchases.
 */
package purchases

import app.logging.AppLogger
import app.velrivo.android.BaseApplication
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/** Receives the store's purchase updates for the billing client. */
class PurchaseUpdateListener(private val app: BaseApplication) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A null purchase list counts as 0.
        AppLogger.log("Billing", "purchases updated: ${result.responseCode}, ${purchases?.size ?: 0} purchase(s)")
    }
}

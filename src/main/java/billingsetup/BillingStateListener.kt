/*
 * Logs the billing client's connection callbacks under the "Billing" tag. Nothing here reconnects
 * or changes state, so a disconnect is only recorded.
 */
package billingsetup

import app.logging.AppLogger
import app.velrivo.android.BaseApplication
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** Logs the outcome of the billing client's connection to the store service. */
class BillingStateListener(private val app: BaseApplication) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        // The response code is written as the raw integer, followed by the debug message.
        AppLogger.log("Billing", "setup finished: ${result.responseCode} ${result.debugMessage}")
    }

    override fun onBillingServiceDisconnected() {
        AppLogger.log("Billing", "service disconnected")
    }
}

package viewmodel

import app.base.safeApiCall

/** Starts a payment with the chosen method; the server's answer goes to jsonResult. */
class LaunchPaymentCoroutine(
    private val viewModel: PaymentsViewModel,
    private val paymentId: String,
    private val body: HashMap<String, String>,
    private val token: String
) {
    suspend fun run() {
        viewModel.jsonResult.value = safeApiCall {
            viewModel.repository.api.launchPayment("payments/$paymentId", viewModel.repository.buildHeaders(token), body)
        }
    }
}

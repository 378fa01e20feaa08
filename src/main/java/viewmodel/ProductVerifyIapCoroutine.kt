/*
 * Passes one product id and its in-app purchase model to the repository's verifyIAP call and
 * stores the wrapped result in verifyIapResult.
 */
package viewmodel

import app.velrivo.android.network.models.iap.IAPModel

class ProductVerifyIapCoroutine(
    private val viewModel: ProductDetailsViewModel,
    private val productId: String,
    private val iapModel: IAPModel
) {
    suspend operator fun invoke() {
        viewModel.verifyIapResult.value =
            app.base.ApiRepository.safeApiCall { viewModel.repository.verifyIAP(productId, iapModel) }

    }

}

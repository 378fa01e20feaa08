/*
 * Verifies cart items with the token inside safeApiCall and sets verifyItemsLiveData to the
 * wrapped result, whether it is a success or an error.
 */
package viewmodel

import app.velrivo.android.network.models.cart.VerifyCartItems
import app.base.ApiRepository

suspend fun CartViewModel.CartVerifyItemsCollector(
    verifyCartItems: VerifyCartItems,
    token: String
) {
    val result = ApiRepository.safeApiCall {
        repository.verifyCartItems(verifyCartItems, token)
    }
    verifyItemsLiveData.value = result
}

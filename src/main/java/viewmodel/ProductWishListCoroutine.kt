/*
 * Adds a product to the wish list, tells the caller's callback whether it worked, then publishes
 * the same result to wishListResult.
 */
package viewmodel

import app.velrivo.android.network.models.wishlist.AddWishList
import result.ApiResult

class ProductWishListCoroutine(
    private val viewModel: ProductDetailsViewModel,
    private val productId: String,
    private val wishListItem: AddWishList,
    private val wishListToken: String,
    private val resultCallback: (isSuccess: Boolean) -> Unit,
) {
    suspend operator fun invoke() {
        val apiResult =
            app.base.ApiRepository.safeApiCall {
                viewModel.repository.addWishList(
                    productId, wishListToken, wishListItem
                )
            }
        // Any result other than Success counts as failure for the callback.
        if (apiResult is ApiResult.Success) {
            resultCallback.invoke(true)
        } else {
            resultCallback.invoke(false)
        }
        // The callback runs before LiveData observers see this result.
        viewModel.wishListResult.value = apiResult
    }

}

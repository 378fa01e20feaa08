/*
 * Adds a product to the wishlist through the repository. It then reports success or failure to a
 * callback and publishes the full response on wishListResult.
 */
package viewmodel

import app.base.safeApiCall
import app.velrivo.android.network.models.wishlist.AddWishList
import result.ApiResult
import j6.addToWishList

class WishListCoroutine (
    private val viewModel: WishListViewModel,
    private val userId: String ,
    private val request: AddWishList,
    private val productId: String,
    private val onResult: (Boolean) -> Unit

    ) {
    suspend fun run() {

        val response = safeApiCall {
                // The path is built from the product id; for example, productId "42" gives
                // "wishlist/42".
                addToWishList(
                    viewModel.repository,
                    "wishlist/$productId",
                    userId,
                    request)

        }


        // Every result other than Success, such as Error, reports false.
        if (response is ApiResult.Success) {
            onResult(true)
        } else {
            onResult(false)
        }
        // The LiveData is set after the callback, so the callback runs before observers see the
        // response.
        viewModel.wishListResult.value = response
    }
}

/*
 * Sends an in-app purchase to the repository for verification and stores the wrapped result.
 */
package viewmodel

import app.base.safeApiCall
import app.velrivo.android.network.models.iap.IAPModel
import j6.VerifyIapCall

class VerifyIapPurchaseCoroutine (

    private val viewModel: WishListViewModel,
    private val userId: String,
    private val purchase: IAPModel,
){
    suspend fun run(

    ) {
            // Assigning value needs the main thread, so run must be called from a main-thread
            // coroutine.
            viewModel.verifyIapResult.value = safeApiCall {
                VerifyIapCall(viewModel.repository, userId, purchase).run()
            }
        }



}

package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import j6.ProductListRepository
import result.ApiResult

/** The wishlist: adding a product and verifying a purchase. */
class WishListViewModel(val repository: ProductListRepository) : ViewModel() {
    val wishListResult = MutableLiveData<ApiResult<JsonObject>>()
    val verifyIapResult = MutableLiveData<ApiResult<JsonObject>>()
}

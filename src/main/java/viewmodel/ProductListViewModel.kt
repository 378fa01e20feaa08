package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.order.CreateOrderResponse
import j6.ProductListRepository
import result.ApiResult

/** The product list: the order placed from it. */
class ProductListViewModel(val repository: ProductListRepository) : ViewModel() {
    val createOrderResult = MutableLiveData<ApiResult<CreateOrderResponse>>()
}

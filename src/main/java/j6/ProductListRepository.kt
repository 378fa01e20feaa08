package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.order.CreateOrderResponse

/** Orders, wishlist and purchases made from the product list. */
class ProductListRepository(val apiService: ApiService) : ApiRepository() {
    suspend fun postCreateOrder(url: String, token: String, params: HashMap<String, Any>): CreateOrderResponse =
        apiService.createOrder(url, buildHeaders(token), params)
}

/*
 * Wraps the dashboard, order and profile calls, each with headers built from the given token.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.userProfile.UserProfileData

/** The home screen's dashboard, the customer's profile and the orders placed from home. */
class DashboardRepository(val api: ApiService) : ApiRepository() {
    /**
     * The dashboard is read from the fixed "dashboard" path.
     */
    suspend fun getAsyncDashboard(token: String): DashboardData = api.getAsyncDashboard("dashboard", buildHeaders(token))

    /**
     * The order id goes into the path, e.g. "orders/42", and params is sent unchanged.
     */
    suspend fun createOrder(orderId: String, token: String, params: HashMap<String, Any>): CreateOrderResponse =
        api.createOrder("orders/$orderId", buildHeaders(token), params)

    /**
     * The user id goes into the path, e.g. "users/7".
     */
    suspend fun getUserProfile(userId: String, token: String): UserProfileData =
        api.getUserProfile("users/$userId", buildHeaders(token))
}

/*
 * Groups the dashboard screen's LiveData outputs: dashboard data, user profile, category and page
 * lists, an order response and a raw error body, each wrapped in ApiResult.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.order.CreateOrderResponse
import app.velrivo.android.network.models.userProfile.UserProfileData
import j6.DashboardRepository
import result.ApiResult

import java.util.ArrayList

class DashboardViewModel(val repository: DashboardRepository) : ViewModel() {
    val dashboardResult = MutableLiveData<ApiResult<DashboardData>>()
    val profileResult = MutableLiveData<ApiResult<UserProfileData>>()
    /**
     * Categories and pages arrive as plain string lists, not model objects.
     */
    val categoriesResult = MutableLiveData<ApiResult<ArrayList<String>>>()
    val pagesResult = MutableLiveData<ApiResult<ArrayList<String>>>()
    val orderResult = MutableLiveData<ApiResult<CreateOrderResponse>>()
    /**
     * Holds an unparsed OkHttp ResponseBody, which can be read only once and should be closed by
     * its consumer.
     */
    val errorResult = MutableLiveData<ApiResult<okhttp3.ResponseBody>>()
}

package viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.asyncDashboard.DashboardData
import app.velrivo.android.network.models.defaultData.DefaultData
import com.google.gson.JsonObject
import j6.SplashRepository
import result.ApiResult

/** The start-up data: app settings, default data and the dashboard, loaded while the splash shows. */
class SplashViewModel(val repository: SplashRepository, val context: Context) : ViewModel() {
    val initDataResult = MutableLiveData<ApiResult<JsonObject>>()
    val defaultDataResult = MutableLiveData<ApiResult<DefaultData>>()
    val asyncDashboardResult = MutableLiveData<DashboardData>()
}

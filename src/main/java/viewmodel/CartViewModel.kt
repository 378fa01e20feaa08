package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.countries.CountryData
import app.velrivo.android.network.models.rewards.RewardsData
import com.google.gson.JsonObject
import j6.CartRepository
import result.ApiResult

/** The cart screen: country data, reward points and the item check. */
class CartViewModel(val repository: CartRepository) : ViewModel() {
    val countryData = MutableLiveData<ApiResult<CountryData>>()
    val pointsAndRewardsLiveData = MutableLiveData<ApiResult<RewardsData>>()
    val verifyItemsLiveData = MutableLiveData<ApiResult<JsonObject>>()

    /** The product whose quantity the cart screen's stepper changes. */
    var product = app.velrivo.android.network.models.asyncDashboard.Value()
}

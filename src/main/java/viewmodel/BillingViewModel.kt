/*
 * Supplies the start values of an address form and sends billing updates. The screen feeds it the
 * login flag, the profile, the country list and a draft through the setters, and may set
 * shippingStart. Each getter reads one field from the first source present, in the order
 * shippingStart, the draft, then the profile's billing (used only when logged in), and returns an
 * empty string when there is none. updateBilling runs in viewModelScope and posts the wrapped
 * server answer to updateResult.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.safeApiCall
import app.velrivo.android.network.models.countries.CountryDataItem
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.UserProfileData
import j6.BillingRepository
import j6.updateBillingDetails
import kotlinx.coroutines.launch
import result.ApiResult

/** The billing form's start values (the draft, else the logged-in profile) and the update of the billing address. */
class BillingViewModel(val repository: BillingRepository) : ViewModel() {
    private var loggedIn = false
    private var user: UserProfileData? = null
    private var countries: List<CountryDataItem> = emptyList()
    private var address: Billing? = null
    val updateResult = MutableLiveData<ApiResult<UserProfileData>>()

    fun setLoggedIn(value: Boolean) { loggedIn = value }
    fun setUserData(data: UserProfileData?) { user = data }
    fun setCountries(list: List<CountryDataItem>) { countries = list }
    fun setAddressData(data: Billing?) { address = data }

    /** Set by the shipping form: the shipping address it starts from, in a Billing of the same fields. */
    var shippingStart: Billing? = null
    /**
     * Recomputed on each read, so a setter called after the form was filled changes what later
     * getters return. Logged out, with no draft and no shippingStart, it is null even when a
     * profile is set.
     */
    private val billing get() = shippingStart ?: address ?: if (loggedIn) user?.billing else null
    private val countryItem get() = countries.find { it.code.equals(billing?.country, true) }

    fun firstName() = billing?.first_name.orEmpty()
    fun lastName() = billing?.last_name.orEmpty()
    fun company() = billing?.company.orEmpty()
    fun email() = billing?.email.orEmpty()
    fun phone() = billing?.phone.orEmpty()
    fun country() = countryItem?.name ?: billing?.country.orEmpty()
    fun addressLine1() = billing?.address_1.orEmpty()
    fun addressLine2() = billing?.address_2.orEmpty()
    fun city() = billing?.city.orEmpty()
    /**
     * The state is looked up only within the matched country, so an unknown country or state code
     * shows the raw code: ON with no Canada item stays ON.
     */
    fun state() = countryItem?.states?.find { it.code.equals(billing?.state, true) }?.name ?: billing?.state.orEmpty()
    fun zipCode() = billing?.postcode.orEmpty()

    fun updateBilling(authHeader: String, body: HashMap<String, Any>) = viewModelScope.launch {
        updateResult.value = safeApiCall { updateBillingDetails(repository, "billing", authHeader, body) }
    }
}

/*
 * Hosts the billing address form in a ComposeView and holds the state the form reads: stored
 * defaults, countries and settings, launch flags from the arguments, and theme colours read afresh
 * on each access. A server submit goes through BillingViewModel; its success result saves the
 * profile and closes the screen with the shared reset event. A local submit keeps the address on
 * the device and closes with the back-pressed event. Either path also writes the same address as
 * shipping when isSameAsShippingAddress is set.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.base.ViewModelFactory
import app.theme.AppTheme
import app.theme.ThemeColors
import app.theme.ThemeHelper
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.countries.CountryDataItem
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.settings.SettingsData
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import api.ApiProvider
import com.google.gson.Gson
import j6.BillingRepository
import result.ApiResult
import viewmodel.AddressViewModel
import viewmodel.BillingViewModel

/** The billing address form: it shows AddressFormContent and saves or updates the address handed back. */
open class BillingFragment : Fragment() {
    /**
     * The factory lambda runs once, on first access, and builds its own API service; accessing
     * this before the fragment is attached fails at requireActivity.
     */
    val viewModel: BillingViewModel by viewModels { ViewModelFactory(BillingRepository(ApiProvider().buildApi()), requireActivity().application) }
    // a plain factory: the activity's saved-state factory re-queries the shared model through a ViewModel member this lifecycle lacks
    protected val addressViewModel: AddressViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * These are getters rather than stored values, so every read follows the current theme mode;
     * the aliases below repeat these values under other names.
     */
    private val dark get() = ThemeColors.mode == ThemeHelper.ThemeMode.DARK
    val backgroundColor get() = ThemeColors.screenBackground()
    val sectionBackgroundColor get() = if (dark) ThemeColors.darkSurface else ThemeColors.lightSurface
    val borderColor get() = if (dark) ThemeColors.darkHint else ThemeColors.lightDivider
    val textColor get() = ThemeColors.textColor()
    val color get() = textColor
    val cursorColor get() = AppTheme.primaryColor()
    val focusedLabelColor get() = AppTheme.primaryColor()
    val dropdownBackgroundColor get() = sectionBackgroundColor
    val itemBackgroundColor get() = dropdownBackgroundColor
    val dashColor get() = borderColor

    /**
     * Set in onCreateView; reading it before then throws.
     */
    lateinit var defaultData: DefaultData
    var mainCountriesList: List<CountryDataItem> = emptyList()
    var settingsList: SettingsData? = null
    var showAddressOption = false
    var isSameAsShippingAddress = false
    var checkLoginState = false
    var isChecked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        defaultData = ApiData.getDefaultData(requireContext())
        mainCountriesList = ApiData.getCountries(requireContext())
        settingsList = ApiData.getSettingsData(requireContext())
        // A missing key reads as false, which leaves showAddressOption, checkLoginState and
        // isChecked all false.
        showAddressOption = requireArguments().getBoolean("from_cart_screen")
        checkLoginState = showAddressOption
        isChecked = requireArguments().getBoolean("radio_default_selection")
        // Only a success is acted on: the returned profile is saved as JSON, then the screen
        // closes. Any other result leaves the form open.
        viewModel.updateResult.observe(viewLifecycleOwner) {
            if (it is ApiResult.Success) {
                ApiData.saveUserProfileData(requireContext(), Gson().toJson(it.data))
                close(addressViewModel.sResetEvent)
            }
        }
        // AddressFormContent gets this fragment, so it reads the fields and colours above and
        // calls back into the submit methods.
        return ComposeView(requireContext()).apply { setContent { AddressFormContent(this@BillingFragment).renderContent() } }
    }

    /**
     * Each value is wrapped in a fresh MutableState and the submit action runs at once, so a
     * caller can submit plain strings without the form's own states.
     */
    fun submitAddress(
        first: String, last: String, email: String, phone: String, country: String, address: String,
        city: String, state: String, zip: String, company: String, address2: String
    ) = BillingFormSubmitAction(
        mutableStateOf(first), this, mutableStateOf(last), mutableStateOf(email), mutableStateOf(phone),
        mutableStateOf(country), mutableStateOf(address), mutableStateOf(city), mutableStateOf(state),
        mutableStateOf(zip), mutableStateOf(company), mutableStateOf(address2)
    )()

    /** The shipping address of the same fields, for "same as shipping". */
    protected fun shipping(b: Billing) = Shipping(b.address_1, b.address_2, b.city, b.company.orEmpty(), b.country, b.first_name, b.last_name, b.postcode, b.state)

    /** Sends the address to the customer's profile; the address screen redraws from the answer. */
    open fun updateBilling(
        billing: Billing, first: String, last: String, company: String, country: String,
        address1: String, address2: String, city: String, state: String, zip: String
    ) {
        // The shipping copy is added only under "same as shipping"; the answer arrives through
        // updateResult, observed in onCreateView.
        val body = hashMapOf<String, Any>("billing" to billing)
        if (isSameAsShippingAddress) body["shipping"] = shipping(billing)
        viewModel.updateBilling(ApiData.getAuthToken(requireContext()), body)
    }

    /** Keeps the address as this device's draft and goes back to the address screen. */
    open fun saveBilling(
        billing: Billing, first: String, last: String, company: String, country: String,
        address1: String, address2: String, city: String, state: String, zip: String
    ) {
        // Stored on the device only: nothing goes to the server, and the address screen is told
        // through sBackPressed.
        ApiData.saveLocalBillingData(requireContext(), billing)
        if (isSameAsShippingAddress) ApiData.saveLocalShippingData(requireContext(), shipping(billing))
        close(addressViewModel.sBackPressed)
    }

    /**
     * The back stack is popped before the event fires; LiveData.value may be set only on the main
     * thread.
     */
    protected fun close(event: MutableLiveData<Boolean>) {
        parentFragmentManager.popBackStack()
        event.value = true
    }
}

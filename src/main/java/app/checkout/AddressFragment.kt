/*
 * Shows the user's billing and shipping addresses in a Compose view that sits inside a
 * view-binding layout, and works out the checkout login flags and the country lists allowed for
 * billing and shipping. On view creation it reads stored default data, settings and login data
 * through ApiData, draws the form from a stored profile or from locally saved addresses, and
 * requests a fresh profile when login data is present. A successful profile response is saved,
 * clears the local address drafts and redraws the form. Back, cancel-edit and reset events from
 * the activity-scoped AddressViewModel redraw the form from local drafts or cached profile
 * addresses. Network callbacks swap the form for a no-internet image and refetch the profile when
 * the connection returns.
 */
package app.checkout

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import result.ApiResult
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.countries.CountryDataItem
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.login.LoginData
import app.velrivo.android.network.models.settings.SettingsData
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.velrivo.android.network.models.userProfile.UserProfileData
import app.base.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.gson.Gson
import databinding.FragmentAddressBinding
import listeners.TitleBarListener
import app.injection.Injector
import j6.AddressPresenter
import app.theme.ThemeColors
import app.theme.ThemeHelper.ThemeMode
import app.util.AppConstants as AppUtils
import viewmodel.AddressViewModel
import viewmodel.UserProfileViewModel

/**
 * UserProfileViewModel serves the profile request, while AddressViewModel carries screen events
 * and the login-button flag; billingCache and shippingCache keep the last profile addresses as the
 * fallback whenever no local draft is stored.
 */
class AddressFragment :
    BaseFragment<FragmentAddressBinding, UserProfileViewModel, AddressPresenter>() {

    /**
     * Scoped to the activity, so events posted on it by other screens of the same activity reach
     * the observers registered in onViewCreated.
     */
    private val viewModel2: AddressViewModel by activityViewModels()
    /**
     * Filled only when the isLoggedIn preference is true; while it stays null, fetchUserProfile
     * does nothing, so a logged-out user never triggers a profile request.
     */
    private var loginData: LoginData? = null
    /**
     * Set from the stored or freshly fetched profile, and read only when the matching local draft
     * is missing.
     */
    private var billingCache: Billing? = null
    private var shippingCache: Shipping? = null

    private var settingsData: SettingsData? = null

    /**
     * These colors are computed once, when the fragment is constructed, so a later change of
     * ThemeColors.themeMode is not reflected in this instance.
     */
    val backgroundColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.darkBackground else ThemeColors.lightBackground
    val surfaceColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.darkSurface else ThemeColors.lightSurface
    val primaryTextColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.darkPrimaryText else ThemeColors.lightPrimaryText
    val dividerColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.lightSurface else ThemeColors.lightDivider
    val hintColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.darkHint else ThemeColors.lightHint
    val iconColor =
        if (ThemeColors.themeMode == ThemeMode.DARK) ThemeColors.darkIcon else ThemeColors.lightIcon

    /**
     * Assigned at the start of onViewCreated; any read before that, including through
     * fetchUserProfile, throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * Read from the from_cart_screen argument; it picks the title heading and is the only path
     * that computes the checkout flags below.
     */
    var fromCartScreen: Boolean = false
    private var hideBottomBar: Boolean = false

    // Guest checkout state
    var showLoginPrompt: Boolean = false
    /**
     * These flags change only in the cart branch of onViewCreated and otherwise keep their false
     * defaults; BillingShippingContent receives this fragment, so these public fields are
     * reachable from it.
     */
    var guestCheckoutEnabled: Boolean = false
    var autoFillEnabled: Boolean = false

    /**
     * Fetches the user profile from the API if already logged in.
     */
    private fun fetchUserProfile() {
        // The Authorization value joins token type and access token with a space, for example
        // "Bearer abc123"; the !! throws NullPointerException when default data holds no profile
        // endpoint URL.
        loginData?.let {
            viewModel.fetchUserProfileData(
                defaultData.api_version_info?.api_ams_wc_get_user_profile?.apiUrl!!,
                "${it.token_type} ${it.access_token}"
            )
        }
    }

    /**
     * Shows the form again and requests the profile once more, so data missed while offline is
     * refreshed; the request still needs loginData to be set.
     */
    override fun onNetworkAvailable() {
        binding.ivNoInternet.visibility = View.GONE
        binding.amsComposeView.visibility = View.VISIBLE
        fetchUserProfile()
    }

    /**
     * Hides the Compose form and shows only the no-internet image; the form content is kept and
     * reappears when onNetworkAvailable runs.
     */
    override fun onNetworkLost() {
        binding.ivNoInternet.visibility = View.VISIBLE
        binding.amsComposeView.visibility = View.GONE
    }

    /**
     * Restores the bottom navigation only if this screen hid it on entry, so screens that never
     * hid it leave it untouched.
     */
    override fun onAfterBack() {
        if (hideBottomBar) {
            showBottomNavigation(requireContext())
        }
    }

    /**
     * The order matters here: defaultData and loginData must be loaded before the cart logic and
     * fetchUserProfile read them, and the observers are registered after the first form is drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each ApiData access in this method is preceded by creating the shared instance when none
        // exists yet.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        settingsData = ApiData.getSettingsData(requireContext())

        // Reads the isLoggedIn flag from the CMS_SHARED_PREFERENCES file, defaulting to false, so
        // a missing key counts as logged out.
        val isLoggedIn = requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)

        if (isLoggedIn) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            loginData = ApiData.getLoginData(requireContext())
        }

        binding.clLayout.setBackgroundColor(ThemeColors.screenBackground().toArgb())
        binding.ivNoInternet.setImageResource(ThemeColors.noInternetImage())

        // Without arguments, both fromCartScreen and hideBottomBar keep false; a missing
        // from_cart_screen key also reads as false.
        arguments?.let {
            fromCartScreen = it.getBoolean("from_cart_screen")
        }
        arguments?.let {
            hideBottomBar = it.getBoolean("hide_bottom_bar", false)
        }

        if (hideBottomBar) {
            hideBottomNavigation(requireContext())
        }

        if (fromCartScreen) {
            binding.amsTitleBar.setTitleBarStaticHeading(getString(R.string.select_address))
        } else {
            binding.amsTitleBar.setTitleBarStaticHeading(getString(R.string.address))
        }
        binding.amsTitleBar.setLeftButton(AMSTitleBar.LeftButton.BACK)
        // The back button restores the bottom navigation before the base class handles navigation,
        // which matches what onAfterBack does for system back.
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButton?) {
                if (hideBottomBar) {
                    showBottomNavigation(requireContext())
                }
                setTitleBarLeftButton(leftButton, this@AddressFragment)
            }
            override fun onRightButtonClick(rightButton: AMSTitleBar.RightButton?) {}
            override fun onTextChanged(textValue: String) {}
            override fun onSearchStart() {}
            override fun onSearchCancel() {}
        })

        // --- From Cart Screen Logic ---
        if (fromCartScreen) {
            // Each flag starts false, so a setting that is absent from account_settings counts as
            // off, and only the exact value "yes" turns one on.
            var appReminder = false
            var guestCheckout = false
            var enableSignUp = false

            // The last matching entry of each setting wins
            val accountSettings = defaultData.account_settings
            if (accountSettings != null) {
                for (setting in accountSettings) {
                    when (setting.id) {
                        "woocommerce_enable_checkout_login_reminder" ->
                            appReminder = setting.value == "yes"
                        "woocommerce_enable_guest_checkout" ->
                            guestCheckout = setting.value == "yes"
                        "woocommerce_enable_signup_and_login_from_checkout" ->
                            enableSignUp = setting.value == "yes"
                    }
                }
            }

            // Worked cases: guest on and sign-up on gives guestSignUp whatever the reminder is;
            // guest off and sign-up on gives signUpWithoutGuest; guest on and sign-up off sets
            // nothing.
            var guestSignUp = false
            var signUpWithoutGuest = false
            var fetchProfileRegardless = false

            // The first two branches set the same flags, so guestSignUp holds whenever guest checkout
            // and sign-up are both on, whatever the reminder setting is. fetchProfileRegardless
            // ends up true in every branch that sets a case.
            if (appReminder && guestCheckout && enableSignUp) {
                guestSignUp = true
                fetchProfileRegardless = true
            } else if (!appReminder && guestCheckout && enableSignUp) {
                guestSignUp = true
                fetchProfileRegardless = true
            } else if (!guestCheckout && enableSignUp) {
                // Sign-up from checkout without guest checkout requires a login
                signUpWithoutGuest = true
                fetchProfileRegardless = true
            }

            val isLoggedInCart = requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)

            // True only for a logged-out user when sign-up from checkout is on and guest checkout
            // is off; for example, a logged-out user with guest off and sign-up on sees the
            // button, and a logged-in one never does.
            viewModel2.sShowLoginButton.value = !isLoggedInCart && signUpWithoutGuest

            // A missing link in the chain, like a toggle that is not 1, counts as the toggle off.
            val isLoginFromCartEnabled = defaultData.theme
                ?.app_settings
                ?.checkout_settings
                ?.show_update_profile_toggle_on_checkout
                ?.let { it == 1 } == true

            // The resulting state is: guest sign-up and logged in means no prompt, with guest and
            // auto-fill following the toggle. Guest sign-up and logged out means a prompt and auto-fill.
            // Toggle only and logged in means guest and auto-fill. Toggle only and logged out, or
            // neither, leaves everything off.
            if (guestSignUp || isLoginFromCartEnabled) {
                if (guestSignUp) {
                    if (requireContext()
                            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .getBoolean("isLoggedIn", false)
                    ) {
                        showLoginPrompt = false
                        guestCheckoutEnabled = false
                        autoFillEnabled = false
                        if (isLoginFromCartEnabled) {
                            guestCheckoutEnabled = true
                            autoFillEnabled = true
                        }
                    } else {
                        showLoginPrompt = true
                        guestCheckoutEnabled = false
                        // Only guestSignUp reaches this line, and fetchProfileRegardless is always
                        // true there, so a user who is not logged in always gets auto-fill with
                        // the login prompt.
                        autoFillEnabled = fetchProfileRegardless
                    }
                } else {
                    if (!requireContext()
                            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .getBoolean("isLoggedIn", false)
                    ) {
                        showLoginPrompt = false
                        guestCheckoutEnabled = false
                        autoFillEnabled = false
                    } else {
                        showLoginPrompt = false
                        guestCheckoutEnabled = true
                        autoFillEnabled = true
                    }
                }
            } else {
                // autoFillEnabled is not assigned on this path, so it keeps the value it already
                // held, which is false on a fresh fragment.
                showLoginPrompt = false
                guestCheckoutEnabled = false
            }
        }

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // The stored profile is read before the network request starts, so the form is drawn from
        // saved data first and redrawn later when the response observer fires.
        val userProfileData: UserProfileData? = ApiData.getUserProfileData(requireContext())
        if (loginData != null) {
            fetchUserProfile()
        }

        // With no stored profile, a logged-out user sees local drafts, falling back to the caches.
        // A logged-in user gets null caches and an empty form until the profile response arrives,
        // because userProfileData is null on that path.
        if (userProfileData == null) {
            val isLoggedIn = requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val localBilling = ApiData.getLocalBillingData(requireContext()) ?: billingCache
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val localShipping = ApiData.getLocalShippingData(requireContext())
                updateAddressForm(localBilling, localShipping ?: shippingCache)
            } else {
                billingCache = userProfileData?.billing
                shippingCache = userProfileData?.shipping
                updateAddressForm(userProfileData?.billing, userProfileData?.shipping)
            }
        } else {
            billingCache = userProfileData.billing
            shippingCache = userProfileData.shipping
            updateAddressForm(userProfileData.billing, userProfileData.shipping)
        }

        // The reset event is ignored when no profile is stored. Local drafts take priority over
        // profile addresses, and a cache is refreshed from the profile only when its draft is
        // missing.
        viewModel2.sResetEvent.observe(viewLifecycleOwner, Observer {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val data = ApiData.getUserProfileData(requireContext())
            if (data != null) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val billing = ApiData.getLocalBillingData(requireContext())
                if (billing == null) {
                    billingCache = data.billing
                }
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val shipping = ApiData.getLocalShippingData(requireContext())
                if (shipping == null) {
                    shippingCache = data.shipping
                }
                updateAddressForm(billing ?: data.billing, shipping ?: data.shipping)
            }
        })

        // The allowed country lists are rebuilt and saved only when settings data is stored;
        // otherwise the previously saved lists stay as they were.
        if (settingsData != null) {
            var billingValidCountries = ArrayList<CountryDataItem>()
            var shippingValidCountries = ArrayList<CountryDataItem>()
            var disableShipping = false

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // allCountries is mutable and is the same list object that the shipping step reuses,
            // so removals made for billing also affect shipping.
            val allCountries = ApiData.getCountries(requireContext()) as ArrayList<CountryDataItem>
            val allSettings = settingsData!!

            // --- 1. Determine which countries are allowed for BILLING (Checkout) ---
            val checkoutSettings = allSettings.filter { it.id == "woocommerce_allowed_countries" }

            if (checkoutSettings.isNotEmpty()) {
                // The value is compared through toString(), and the when has no else branch, so
                // any value other than specific, all_except or all leaves billingValidCountries
                // empty.
                when (checkoutSettings.first().value.toString()) {
                    "specific" -> {
                        val specificSettings =
                            allSettings.filter { it.id == "woocommerce_specific_allowed_countries" }
                        var specificCodes = ArrayList<String>()
                        var specificCode = ""
                        // The specific setting holds either one code as a String or an ArrayList
                        // of codes, and a non-empty list takes priority. For example, the value
                        // "GB" keeps only the entry whose code is GB, while ["GB","FR"] keeps
                        // both.
                        if (specificSettings.isNotEmpty()) {
                            val specificValue = specificSettings.first().value
                            if (specificValue is String) {
                                specificCode = specificValue
                            } else if (specificValue is ArrayList<*>) {
                                specificCodes = specificValue as ArrayList<String>
                            }
                        }
                        billingValidCountries = if (specificCodes.isNotEmpty()) {
                            allCountries.filterTo(ArrayList()) { specificCodes.contains(it.code) }
                        } else {
                            allCountries.filterTo(ArrayList()) { it.code == specificCode }
                        }
                    }

                    "all_except" -> {
                        // If no all_except_countries entry exists, billingValidCountries is never
                        // assigned in this branch and stays empty.
                        val exceptSettings =
                            allSettings.filter { it.id == "woocommerce_all_except_countries" }
                        var excludedCode = ""
                        var excludedCodes = ArrayList<String>()
                        if (exceptSettings.isNotEmpty()) {
                            val exceptValue = exceptSettings.first().value
                            if (exceptValue is String) {
                                excludedCode = exceptValue
                            } else if (exceptValue is List<*>) {
                                excludedCodes = exceptValue as ArrayList<String>
                            }
                            // Removes from the shared country list, which is also used for shipping below
                            if (excludedCodes.isNotEmpty()) {
                                for (code in excludedCodes) {
                                    allCountries.removeAll { it.code == code }
                                }
                            } else {
                                allCountries.removeAll { it.code == excludedCode }
                            }
                            billingValidCountries = allCountries
                        }
                    }

                    "all" -> billingValidCountries = allCountries
                }
            } else {
                // No allowed_countries setting at all means every stored country is allowed for
                // billing.
                billingValidCountries = allCountries
            }

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Stores the billing list as computed, even when it is empty.
            ApiData.saveCountries(
                requireContext(),
                billingValidCountries
            )

            // --- 2. Determine which countries are allowed for SHIPPING ---
            val shippingSettings = allSettings.filter { it.id == "woocommerce_ship_to_countries" }

            if (shippingSettings.isNotEmpty()) {
                // This value is compared as is, without toString(), so a non-String value falls to
                // else and shipping copies the billing list. The value "disabled" leaves the
                // shipping list empty and sets the disable flag. The value "all" uses
                // allCountries, which already lacks any all_except removals.
                when (shippingSettings.first().value) {
                    "" -> shippingValidCountries = billingValidCountries
                    "all" -> shippingValidCountries = allCountries
                    "disabled" -> disableShipping = true
                    "specific" -> {
                        val specificShippingSettings =
                            allSettings.filter { it.id == "woocommerce_specific_ship_to_countries" }
                        var allowedCodes = ArrayList<String>()
                        var allowedCode = ""
                        if (specificShippingSettings.isNotEmpty()) {
                            val allowedShippingCodes = specificShippingSettings.first().value
                            if (allowedShippingCodes is String) {
                                allowedCode = allowedShippingCodes
                            } else if (allowedShippingCodes is ArrayList<*>) {
                                allowedCodes = specificShippingSettings.first().value as ArrayList<String>
                            }
                        }
                        shippingValidCountries = if (allowedCodes.isNotEmpty()) {
                            allCountries.filterTo(ArrayList()) { allowedCodes.contains(it.code) }
                        } else {
                            allCountries.filterTo(ArrayList()) { it.code == allowedCode }
                        }
                    }
                    else -> shippingValidCountries = billingValidCountries
                }
            } else {
                shippingValidCountries = billingValidCountries
            }

            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Stored on the shared ApiData instance, so other code holding that instance can read
            // it; it is false unless the ship-to setting is "disabled".
            ApiData.instance!!.countryDisableShipping = disableShipping
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.saveShippingCountries(
                requireContext(),
                shippingValidCountries
            )
        }

        // On success, the profile is serialised with Gson and stored, the caches are refreshed,
        // and the local_billing_data and local_shipping_data drafts are removed, so the fetched
        // profile replaces any local edits when the form is redrawn.
        viewModel.userProfileResponse.observe(viewLifecycleOwner) {
            if (it != null) {
                when (it) {
                    is ApiResult.Success -> {
                        val userProfileData = it.data as UserProfileData
                        if (ApiData.instance == null) {
                            ApiData.instance = ApiData()
                        }
                        val json = Gson().toJson(userProfileData)
                        ApiData.saveUserProfileData(requireContext(), json)
                        billingCache = userProfileData.billing
                        shippingCache = userProfileData.shipping
                        // apply() writes the removal asynchronously, but the in-memory preference
                        // values change at once, so later reads in this process no longer see the
                        // drafts.
                        requireContext()
                            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .edit().remove("local_billing_data").apply()
                        requireContext()
                            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                            .edit().remove("local_shipping_data").apply()
                        updateAddressForm(billingCache, shippingCache)
                    }
                    // with no saved profile the form stays empty, so the failure is told
                    is ApiResult.Error -> if (ApiData.getUserProfileData(requireContext()) == null) Toast.makeText(
                        requireContext(), it.errorBody?.message ?: getString(R.string.request_failed), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Back and cancel-edit redraw the form in the same way: the local draft wins when present,
        // otherwise the cached profile address is used.
        viewModel2.sBackPressed.observe(viewLifecycleOwner) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val billing = ApiData.getLocalBillingData(requireContext()) ?: billingCache
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val shipping = ApiData.getLocalShippingData(requireContext())
            updateAddressForm(billing, shipping ?: shippingCache)
        }
        viewModel2.sCancelEditPressed.observe(viewLifecycleOwner) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val billing = ApiData.getLocalBillingData(requireContext()) ?: billingCache
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val shipping = ApiData.getLocalShippingData(requireContext())
            updateAddressForm(billing, shipping ?: shippingCache)
        }

        // Covers starting without a connection, so the no-internet image shows from the first
        // frame instead of an empty form.
        if (!AppUtils.isNetworkAvailable(requireContext())) {
            onNetworkLost()
        }
    }

    /**
     * Each call replaces the whole Compose content. The fragment itself is passed in, which lets
     * the content read the checkout flags and call the edit and continue methods below.
     */
    private fun updateAddressForm(billingData: Billing?, shippingData: Shipping?) {
        binding.amsComposeView.setContent(
            content = {
                BillingShippingContent(this, billingData, shippingData).renderContent()
            }
        )
    }

    /**
     * The BaseFragment hooks supply the view model class and the presenter that are used for the
     * profile request.
     */
    override val viewModelClass: Class<UserProfileViewModel> = UserProfileViewModel::class.java

    override fun createRepository(): AddressPresenter {
        // Builds the presenter from the provider returned by Injector.get(apiProvider).
        return AddressPresenter(Injector.get(apiProvider))
    }

    /**
     * Builds the binding by hand. It looks up the compose view, the title bar and the no-internet
     * image in that order, and missingId tracks the first one not found, so the exception names
     * that view's resource. The root is cast to RelativeLayout and passed both as the root and as
     * clLayout.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): FragmentAddressBinding {
        val view = inflater.inflate(R.layout.fragment_address_compose, group, false)
        val layout = view as RelativeLayout
        var missingId = R.id.ams_compose_view
        val composeView = ViewBindings.findChildViewById<ComposeView>(view, R.id.ams_compose_view)
        if (composeView != null) {
            missingId = R.id.ams_title_bar
            val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
            if (titleBar != null) {
                missingId = R.id.iv_no_internet
                val noInternetImage = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_no_internet)
                if (noInternetImage != null) {
                    return FragmentAddressBinding(layout, layout, composeView, titleBar, noInternetImage)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Resolved through the hosting activity, so reading it while the fragment is detached throws
     * IllegalStateException from requireActivity().
     */
    override val app: Application get() = requireActivity().application

    /** Set by the create-account toggle of the cards. */
    var createAccountSelected = false

    /**
     * Each of these methods builds a new action bound to this fragment and calls it at once, so no
     * action object outlives the call.
     */
    fun editBillingAddress() = OpenAddressFormAction(this)()

    fun editShippingAddress() = OpenProfileFormAction(this)()

    /**
     * Hands the billing and shipping addresses shown on the form, together with this fragment, to
     * the validation action.
     */
    fun onContinueClicked(billing: Billing?, shipping: Shipping?) = ValidateAddressAction(billing, this, shipping)()
}

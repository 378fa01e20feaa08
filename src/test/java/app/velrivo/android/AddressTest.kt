/*
 * Opens CheckoutActivity, and HomeActivity where a test needs it, under Robolectric against a
 * local StoreBackend. Before that, each test seeds the app's preferences with store defaults,
 * country lists, store settings, login data or billing and shipping drafts. Tests read the Compose
 * semantics tree to find texts and clickable nodes and click them. They then check toasts, the
 * fragments present, and what ended up in preferences and ApiData. Network state is faked through
 * the ConnectivityManager shadow, and steps that go to the backend are awaited by polling the main
 * looper.
 */
package app.velrivo.android

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import config.GlobalSettings
import app.checkout.AddressFragment
import app.checkout.BillingFragment
import app.checkout.CartFragment
import app.checkout.ProfileFormFragment
import app.checkout.ClearFlagAction
import app.checkout.DigitsOnlyStringStateSetter
import app.checkout.DropdownItemClickAction
import app.checkout.ExpandedToggleSetter
import app.checkout.FragmentToastShower
import app.checkout.NameTextDisplay
import app.checkout.ToggleDefaultSelectionAction
import app.checkout.ToggleFlagAction
import app.checkout.ViewModelStoreProvider
import app.checkout.NextStepFragment
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.countries.CountryDataItem
import app.velrivo.android.network.models.countries.State
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.velrivo.android.network.models.userProfile.UserProfileData
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import app.velrivo.android.ui.activities.MainActivity
import backend.StoreBackend
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** The checkout's address screen and billing form, from CheckoutActivity. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every test seeds this preferences file with Gson JSON before opening a screen.
     */
    private val prefs get() = app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    private lateinit var backend: StoreBackend
    /**
     * These country fixtures carry state lists, so codes on the cards resolve to names: CA as a
     * state of the US is California, while CA as a country is Canada.
     */
    private val us = CountryDataItem("US", "United States (US)", listOf(State("CA", "California"), State("NY", "New York")))
    private val ca = CountryDataItem("CA", "Canada", listOf(State("ON", "Ontario")))
    /**
     * The billing and shipping fixtures hold the same address; tests vary one field at a time with
     * copy, such as an empty phone or postcode.
     */
    private val anna = Billing("12 Main Street", "", "Springfield", "", "US", "anna@example.com", "Anna", "Berg", "5550100", "90210", "CA")
    private val annaShip = Shipping("12 Main Street", "", "Springfield", "", "US", "Anna", "Berg", "90210", "CA")
    /**
     * Store defaults with guest checkout and sign-up from checkout turned on, the profile
     * endpoint, and the update-profile toggle set to 1. One test strips the toggle out by text
     * replacement.
     */
    private val guestCheckout = """{"account_settings":[{"id":"woocommerce_enable_guest_checkout","value":"yes"},
        {"id":"woocommerce_enable_signup_and_login_from_checkout","value":"yes"}],
        "api_version_info":{"api_ams_wc_get_user_profile":{"apiUrl":"users/me"}},
        "theme":{"app_settings":{"checkout_settings":{"show_update_profile_toggle_on_checkout":1}}}}"""

    /**
     * Each test gets a fresh backend and null singletons, so no database or ApiData state carries
     * over. The device id and the network are set before any activity starts.
     */
    @Before
    fun start() {
        GlobalSettings.deviceId = "robolectric-device"
        backend = StoreBackend()
        backend.start()
        AppDatabase.instance = null
        ApiData.instance = null
        online(true)
        prefs.edit().putString("default_data", guestCheckout).putString("country_data", Gson().toJson(listOf(us, ca))).apply()
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Offline here means a network whose capabilities lack INTERNET, not a missing network.
     */
    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    private fun put(key: String, value: Any) = prefs.edit().putString(key, Gson().toJson(value)).apply()

    /**
     * Being logged in takes both the flag and login_data holding a Basic token built from base64
     * user:password credentials.
     */
    private fun logIn() = prefs.edit().putBoolean("isLoggedIn", true).putString("login_data",
        """{"token_type":"Basic","access_token":"${Base64.getEncoder().encodeToString("anna:Anna#2024".toByteArray())}"}""").apply()

    /**
     * setup takes the activity to resumed; idling the looper lets pending fragment transactions
     * run before fragments are looked up.
     */
    private fun checkout(): CheckoutActivity = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    /**
     * The address screen is the first child of the activity's first fragment; any other nesting
     * makes this cast fail.
     */
    private fun address(activity: CheckoutActivity) =
        activity.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as AddressFragment

    /**
     * The unmerged tree is used so each node keeps its own texts and actions instead of folding
     * them into a parent.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(((view as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Collects a node's texts plus those of all its descendants, so a clickable card or button can
     * be found by a label held in a child node.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    private fun texts(view: View) = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun clickables(view: View) = nodes(view).filter { SemanticsActions.OnClick in it.config }

    /**
     * Invokes the first clickable whose subtree holds the label; the !! fails the test if that
     * node's click action is null.
     */
    private fun click(view: View, label: String) =
        clickables(view).first { label in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * Polls for up to 10 s, idling the looper between tries. It never fails by itself, so on
     * timeout the assertions after it fail instead.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    /**
     * Logged out with only local drafts, both cards show the drafts with state and country codes
     * turned into names, and the online screen hides the no-internet image.
     */
    @Test
    fun cardsShowTheLocalDraftsWithCountryNamesAndFlags() {
        put("local_billing_data", anna)
        put("local_shipping_data", Shipping(address_1 = "4 Lake Road", city = "Toronto", country = "CA", state = "ON", first_name = "Ben", last_name = "Okafor", postcode = "M5V"))
        val fragment = address(checkout())
        val shown = texts(fragment.binding.amsComposeView)
        assertTrue(shown.containsAll(listOf("Billing", "Shipping", "Anna Berg", "anna@example.com", "5550100",
            "12 Main Street, Springfield, California, United States (US), 90210", "Ben Okafor",
            "4 Lake Road, Toronto, Ontario, Canada, M5V", "Create an account", "Continue")))
        assertEquals("Select address", (fragment.binding.amsTitleBar.getChildAt(0) as android.widget.TextView).text)
        // guest checkout with sign-up, logged out: the login prompt with auto-fill, no guest flag
        assertTrue(fragment.showLoginPrompt && fragment.autoFillEnabled && !fragment.guestCheckoutEnabled)
        assertEquals(View.GONE, fragment.binding.ivNoInternet.visibility)
    }

    /**
     * Logged in, with the toggle key removed from the defaults, neither guest checkout nor the
     * login prompt is enabled.
     */
    @Test
    fun defaultDataWithoutTheUpdateProfileToggleCountsItOff() {
        logIn()
        prefs.edit().putString("default_data", guestCheckout.replace("\"show_update_profile_toggle_on_checkout\":1", "")).apply()
        val fragment = address(checkout())
        assertFalse(fragment.guestCheckoutEnabled || fragment.showLoginPrompt)
    }

    @Test
    fun offlineTheScreenShowsTheNoInternetImage() {
        // Offline, the Compose view is hidden while the no-internet image shows.
        online(false)
        val fragment = address(checkout())
        assertEquals(View.VISIBLE, fragment.binding.ivNoInternet.visibility)
        assertEquals(View.GONE, fragment.binding.amsComposeView.visibility)
    }

    @Test
    fun fromTheProfileTheHomeHostShowsThePlainAddressTitle() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // from_cart_screen set to false is the profile entry: it shows the plain title and no
        // Continue button.
        val fragment = AddressFragment().apply { arguments = android.os.Bundle().apply { putBoolean("from_cart_screen", false) } }
        home.addFragment(fragment, true)
        ShadowLooper.idleMainLooper()
        assertEquals("Address", (fragment.binding.amsTitleBar.getChildAt(0) as android.widget.TextView).text)
        assertFalse("Continue" in texts(fragment.binding.amsComposeView))
    }

    @Test
    fun allowedCountriesComeFromTheWooCommerceSettings() {
        // Selling to specific countries (CA) and shipping to specific ones (US) keeps only CA in
        // the country list. The stored shipping list starts with the US item, checked through its
        // first 13 characters.
        put("settings_data", listOf(mapOf("id" to "woocommerce_allowed_countries", "value" to "specific"),
            mapOf("id" to "woocommerce_specific_allowed_countries", "value" to listOf("CA")),
            mapOf("id" to "woocommerce_ship_to_countries", "value" to "specific"),
            mapOf("id" to "woocommerce_specific_ship_to_countries", "value" to "US")))
        checkout()
        assertEquals(listOf("CA"), ApiData.getCountries(app).map { it.code })
        assertEquals("[{\"code\":\"US\"", prefs.getString("shipping_country_data", "")!!.substring(0, 13))
        // all except the US, shipping disabled: an empty shipping list and the flag
        prefs.edit().putString("country_data", Gson().toJson(listOf(us, ca))).apply()
        put("settings_data", listOf(mapOf("id" to "woocommerce_allowed_countries", "value" to "all_except"),
            mapOf("id" to "woocommerce_all_except_countries", "value" to listOf("US")),
            mapOf("id" to "woocommerce_ship_to_countries", "value" to "disabled")))
        checkout()
        assertEquals(listOf("CA"), ApiData.getCountries(app).map { it.code })
        assertEquals("[]", prefs.getString("shipping_country_data", ""))
        assertTrue(ApiData.instance!!.countryDisableShipping)
    }

    @Test
    fun theProfileIsFetchedCachedAndTheDraftsDropped() {
        // Logged in, the profile comes from the backend. Once it is cached, the billing draft is
        // gone and the card shows the profile's name.
        logIn()
        put("local_billing_data", Billing(first_name = "Draft", last_name = "Only", email = "d@example.com", phone = "555000"))
        val fragment = address(checkout())
        waitFor { prefs.getString("user_profile_data", null) != null }
        assertEquals("Springfield", ApiData.getUserProfileData(app)!!.billing!!.city)
        assertNull(prefs.getString("local_billing_data", null))
        assertTrue("Anna Berg" in texts(fragment.binding.amsComposeView))
    }

    @Test
    fun continueValidatesTheAddressesThenOpensTheNextStep() {
        // With a cached profile whose billing phone is empty, Continue stops at the phone check,
        // opens no next step and sets validationState to true.
        put("user_profile_data", UserProfileData(anna.copy(phone = ""), annaShip))
        val activity = checkout()
        val fragment = address(activity)
        assertTrue("Anna Berg" in texts(fragment.binding.amsComposeView))
        click(fragment.binding.amsComposeView, "Continue")
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.supportFragmentManager.fragments.any { it is NextStepFragment })
        assertEquals(true, fragment.viewModel.validationState.value)
        // offline the tap does nothing
        fragment.onContinueClicked(anna, annaShip.copy(city = ""))
        online(false)
        fragment.onContinueClicked(anna, annaShip.copy(city = ""))
        assertEquals("Please enter shipping city", ShadowToast.getTextOfLatestToast())
        // Two toasts so far: the phone one and the shipping-city one from the online call. The
        // offline call added none.
        assertEquals(2, ShadowToast.shownToastCount())
        online(true)
        // With both addresses complete and the network back, the tap adds the next step's
        // fragment.
        fragment.onContinueClicked(anna, annaShip)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.fragments.any { it is NextStepFragment })
    }

    /**
     * The screen is reached through the cart's checkout button, whose started intent builds
     * CheckoutActivity. Billing is checked before shipping, and each postcode message names its
     * side.
     */
    @Test
    fun aMissingPostcodeNamesItsSide() {
        put("local_billing_data", anna.copy(postcode = ""))
        put("local_shipping_data", annaShip)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cart_button).performClick()
        ShadowLooper.idleMainLooper()
        home.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single().binding.btnCheckout.performClick()
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        click(address(activity).binding.amsComposeView, "Continue")
        assertEquals("Please enter postcode", ShadowToast.getTextOfLatestToast())
        address(activity).onContinueClicked(anna, annaShip.copy(postcode = ""))
        assertEquals("Please enter shipping postcode", ShadowToast.getTextOfLatestToast())
        assertEquals(2, ShadowToast.shownToastCount())
    }

    /**
     * Edit icons are the clickables without text; card 0 is billing and card 1 is shipping. F is
     * the form type that must then be the single one present.
     */
    private inline fun <reified F : BillingFragment> openForm(activity: CheckoutActivity, card: Int = 0): F {
        clickables(address(activity).binding.amsComposeView).filter { it.texts().isEmpty() }[card].config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    @Test
    fun editOpensTheBillingFormWhichValidatesAndSavesTheDraft() {
        // the email as a keyboard's suggestion leaves it, with a space at its end
        put("local_billing_data", anna.copy(country = "CA", state = "ON", city = "Toronto", email = "anna@example.com "))
        // With the store shipping to the billing address, the form offers the "Same as shipping
        // address" option.
        put("settings_data", listOf(mapOf("id" to "woocommerce_ship_to_destination", "value" to "billing")))
        val activity = checkout()
        val form = openForm<BillingFragment>(activity)
        val view = form.requireView()
        val fields = nodes(view).filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        // There are eleven editable fields, with country and state shown by name (Canada, Ontario)
        // rather than by code.
        assertEquals(11, fields.size)
        assertTrue(listOf("Canada", "Ontario", "Anna") .all { v -> fields.any { it.config[SemanticsProperties.EditableText].text == v } })
        assertTrue(texts(view).contains("Same as shipping address"))
        // an emptied first name: its error, once, and nothing saved
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(""))
        click(view, "Continue")
        assertEquals("Please enter first name", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // The nodes are read afresh after the edit; the first editable field is the first name.
        nodes(view).first { it.config.getOrNull(SemanticsProperties.EditableText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString("Ann"))
        click(view, "Same as shipping address")
        click(view, "Continue")
        ShadowLooper.idleMainLooper()
        // The saved draft keeps codes for country and state and loses the email's trailing space.
        // The shipping draft takes the billing city, and shipToBillingAddress is set.
        val saved = ApiData.getLocalBillingData(app)!!
        assertEquals(listOf("Ann", "CA", "ON", "Toronto", "anna@example.com"), listOf(saved.first_name, saved.country, saved.state, saved.city, saved.email))
        assertEquals("Toronto", ApiData.getLocalShippingData(app)!!.city)
        assertTrue(ApiData.instance!!.shipToBillingAddress)
        // Back on the address screen, the card shows the edited first name.
        assertTrue("Ann Berg" in texts(address(activity).binding.amsComposeView))
    }

    @Test
    fun theShippingCardsEditStartsFromAndSavesTheShippingDraft() {
        put("local_billing_data", anna)
        put("local_shipping_data", annaShip.copy(city = "Fresno"))
        put("settings_data", listOf(mapOf("id" to "woocommerce_ship_to_destination", "value" to "shipping")))
        val activity = checkout()
        // The second card opens ProfileFormFragment, a BillingFragment type as openForm's bound
        // requires, filled from the shipping draft.
        val view = openForm<ProfileFormFragment>(activity, card = 1).requireView()
        nodes(view).first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Fresno" }.config[SemanticsActions.SetText].action!!(AnnotatedString("Oakland"))
        click(view, "Continue")
        ShadowLooper.idleMainLooper()
        // Only the shipping draft changes, and the form leaves the fragment list, subtypes
        // included.
        assertEquals("Oakland", ApiData.getLocalShippingData(app)!!.city)
        assertEquals("Springfield", ApiData.getLocalBillingData(app)!!.city)
        assertTrue(activity.supportFragmentManager.fragments.none { it is BillingFragment })
    }

    /**
     * Opened from HomeActivity with empty arguments while logged in, Continue sends the billing
     * draft to the server. The test waits for the cached profile's billing city to change. With
     * shipping as the destination, shipToBillingAddress stays false.
     */
    @Test
    fun fromTheProfileTheFormUpdatesTheBillingAddressOnTheServer() {
        logIn()
        put("settings_data", listOf(mapOf("id" to "woocommerce_ship_to_destination", "value" to "shipping")))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val form = BillingFragment().apply { arguments = android.os.Bundle() }
        put("local_billing_data", anna.copy(city = "Oakland"))
        home.addFragment(form, true)
        ShadowLooper.idleMainLooper()
        click(form.requireView(), "Continue")
        waitFor { ApiData.getUserProfileData(app)?.billing?.city == "Oakland" }
        assertEquals("Oakland", ApiData.getUserProfileData(app)!!.billing!!.city)
        assertFalse(ApiData.instance!!.shipToBillingAddress)
    }

    @Test
    fun theStartKeepsTheStoresSettingsAndCountriesSoAGuestPicksAnAllowedCountryAndSavesTheDraft() {
        prefs.edit().clear().apply()
        // With empty preferences, the test waits for MainActivity's start until it opens
        // HomeActivity; checkout then finds the store's settings and countries cached.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val activity = checkout()
        // the store sells to the US, Canada and the UK and ships to the US and Canada: Germany is left out
        assertEquals(listOf("US", "CA", "GB"), ApiData.getCountries(app).map { it.code })
        assertEquals(listOf("US", "CA"), Gson().fromJson(prefs.getString("shipping_country_data", ""), Array<CountryDataItem>::class.java).map { it.code })
        // a guest's billing form saves its draft: the store's settings are there to check it against
        put("local_billing_data", anna)
        val view = openForm<BillingFragment>(activity).requireView()
        nodes(view).first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Springfield" }.config[SemanticsActions.SetText].action!!(AnnotatedString("Fresno"))
        click(view, "Continue")
        ShadowLooper.idleMainLooper()
        // The guest's draft keeps the country code and the edited city.
        assertEquals(listOf("US", "Fresno"), ApiData.getLocalBillingData(app)!!.let { listOf(it.country, it.city) })
    }

    @Test
    fun theSmallClassesDoTheirOneThingOnTheForm() {
        val activity = checkout()
        val address = address(activity)
        val form = openForm<BillingFragment>(activity)
        val digits = mutableStateOf("12")
        // Input containing a non-digit is dropped whole, so 12a leaves 12 in place and 125 is
        // taken.
        DigitsOnlyStringStateSetter(digits)("12a")
        DigitsOnlyStringStateSetter(digits)("125")
        assertEquals("125", digits.value)
        val flag = mutableStateOf(false)
        val checked = form.isChecked
        // ToggleFlagAction turns the false flag true and flips the form's isChecked.
        ToggleFlagAction(form, flag)()
        assertTrue(flag.value && form.isChecked != checked)
        // After the flag is cleared, ToggleDefaultSelectionAction leaves it equal to the address
        // screen's autoFillEnabled.
        ClearFlagAction(flag)()
        ToggleDefaultSelectionAction(address, flag)()
        assertEquals(address.autoFillEnabled, flag.value)
        val list = mutableStateOf(arrayListOf<String>())
        val expanded = mutableStateOf(false)
        // The dropdown opens only when its list has items.
        ExpandedToggleSetter(list, expanded)()
        assertFalse(expanded.value)
        list.value = arrayListOf("Canada")
        ExpandedToggleSetter(list, expanded)()
        assertTrue(expanded.value)
        val chosen = mutableStateOf("")
        // Choosing an item writes it to both text states and closes the dropdown.
        DropdownItemClickAction(chosen, "Canada", expanded, digits)()
        assertEquals(listOf("Canada", "Canada", "false"), listOf(chosen.value, digits.value, "${expanded.value}"))
        // ViewModelStoreProvider on the address screen hands back the activity's store, not the
        // fragment's own.
        assertEquals(activity.viewModelStore, ViewModelStoreProvider(address)())
        // NameTextDisplay renders the chosen state's text inside any ComposeView.
        val name = ComposeView(activity).apply { setContent { NameTextDisplay(form, chosen)() } }
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).addView(name)
        assertTrue("Canada" in texts(name))
        // The toast shows only while the form is attached: after the back-stack pop, the second
        // text never appears.
        FragmentToastShower(form)("shown")
        activity.supportFragmentManager.popBackStackImmediate()
        FragmentToastShower(form)("not shown")
        assertEquals("shown", ShadowToast.getTextOfLatestToast())
    }
}

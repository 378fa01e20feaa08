/*
 * Validates the billing form when invoked and, if every check passes, turns the typed country and
 * state into codes, builds a Billing and hands it to the fragment to save or update. Fields are
 * checked in a fixed order, and only the first failure is reported through ErrorDialogHelper.
 * Country and state names are matched case-insensitively, first against ApiData's country list and
 * then, when the fragment has settings, against its mainCountriesList. The shop's ship-to setting
 * sets flags on the shared ApiData instance before the save or update call, and the fragment's
 * login and checkbox fields choose which of the two runs.
 */
package app.checkout

import android.content.Context
import android.util.Patterns
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.userProfile.Billing
import androidx.compose.runtime.MutableState
import app.theme.ErrorDialogHelper
import app.theme.NetworkChecker

/**
 * Holds the form's state objects rather than their values, so each invoke checks whatever the
 * fields contain at that moment.
 */
class BillingFormSubmitAction(
    private val first: MutableState<String>,
    private val fragment: BillingFragment,
    private val last: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val country: MutableState<String>,
    private val address: MutableState<String>,
    private val city: MutableState<String>,
    private val state: MutableState<String>,
    private val zip: MutableState<String>,
    private val company: MutableState<String>,
    private val address2: MutableState<String>
) : () -> Unit {

    override fun invoke() {

        // With no network the click does nothing and shows no message.
        if (NetworkChecker.isNetworkAvailable()) {

            // Checks run top to bottom and stop at the first empty or invalid field, so only one
            // dialog appears per click.
            if (first.value.isEmpty()) {

                // Each failure passes the message text and a field-specific action to
                // ErrorDialogHelper, and no billing data is built or sent.
                ErrorDialogHelper.handleError(fragment.getString(R.string.first_name), FirstNameErrorAction(fragment))

            } else if (last.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.last_name), LastNameErrorAction(fragment))

            } else if (email.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.email_empty), EmailEmptyErrorAction(fragment))

            } else if (!Patterns.EMAIL_ADDRESS.matcher(email.value.trim()).matches()) {

                // The format is checked on the trimmed email, the one that gets sent.
                ErrorDialogHelper.handleError(fragment.getString(R.string._valid_email), InvalidEmailErrorAction(fragment))

            } else if (phone.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.enter_phonenumber), BillingToastHandler(fragment))

            } else if (phone.value.trim().length !in 6..14) {

                // Only the length of the trimmed phone is checked: "12345" fails and
                // "+1234567890123" (14 characters) passes. Digits are not checked.
                ErrorDialogHelper.handleError(fragment.getString(R.string.valid_phone_number), InvalidPhoneErrorAction(fragment))

            } else if (country.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.billing_country), CountryErrorAction(fragment))

            } else if (address.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.billing_address), AddressErrorAction(fragment))

            } else if (city.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.blilling_city), CityErrorAction(fragment))

            } else if (state.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.billing_state), FragmentToastShower(fragment))

            } else if (zip.value.isEmpty()) {

                ErrorDialogHelper.handleError(fragment.getString(R.string.billing_zipcode), ZipErrorAction(fragment))

            } else {

                // Until a lookup matches, the trimmed text the user typed is what gets submitted
                // as country and state.
                var temp = country.value.trim()
                var tempState = state.value.trim()

                // ApiData is created on first use here and in each branch below, and all reads and
                // writes go to that one shared instance.
                if (ApiData.instance == null) ApiData.instance = ApiData()

                // This match uses the untrimmed country text, so " France" misses here and leaves
                // temp as "France"; the second lookup below, on the trimmed value, can still match
                // it.
                ApiData.instance!!.getCountries(fragment.requireContext()).filter { it.name.equals(country.value, ignoreCase = true) }.let {
                    if (it.isNotEmpty()) {
                        temp = it.first().code
                        // States are looked up only inside the first matching country, also by
                        // untrimmed text; with no country match the state stays as typed.
                        it.first().states.filter { it.name.equals(state.value, ignoreCase = true) }.let {
                            if (it.isNotEmpty())
                                tempState = it.first().code
                        }
                    }
                }

                // Every submitted field is trimmed, as email and phone were for their checks.
                val tempFirstName = first.value.trim()
                val tempLastName = last.value.trim()
                val tempCompany = company.value.trim()
                val tempEmail = email.value.trim()
                val tempPhone = phone.value.trim()
                val tempAddress1 = address.value.trim()
                val tempAddress2 = address2.value.trim()
                val tempCity = city.value.trim()
                val tempZip = zip.value.trim()

                // Without settings the method stops here, after validation, and nothing is
                // submitted.
                if (fragment.settingsList != null) {
                    // This lookup runs on temp and tempState, which may already be codes; a code
                    // that matches no name is left as it is.
                    fragment.mainCountriesList.filter { it.name.equals(temp, ignoreCase = true) }.let {
                        if (it.isNotEmpty()) {
                            temp = it.first().code
                            it.first().states.filter { it.name.equals(tempState, ignoreCase = true) }.let {
                                if (it.isNotEmpty())
                                    tempState = it.first().code
                            }
                        }
                    }

                    // The arguments are positional, so reordering them here or in Billing's
                    // constructor would store values in the wrong fields.
                    val billingBuilder = Billing(
                        tempAddress1, tempAddress2, tempCity, tempCompany, temp, tempEmail,
                        tempFirstName, tempLastName, tempPhone, tempZip, tempState
                    )

                    // If no setting has this id, the ApiData shipping flags are left untouched.
                    fragment.settingsList!!.filter { it.id.equals("woocommerce_ship_to_destination") }.let {
                        if (it.isNotEmpty()) {
                            try {
                                val value = it.first().value.toString()

                                // Matching is case-insensitive: "shipping" sets
                                // shipToBillingAddress false, "billing" sets it true, and any
                                // other value sets billingAddressOnly true instead.
                                when {
                                    value.equals("shipping", ignoreCase = true) -> {
                                        if (ApiData.instance == null) ApiData.instance = ApiData()
                                        ApiData.instance!!.shipToBillingAddress = false
                                        if (ApiData.instance == null) ApiData.instance = ApiData()
                                    }
                                    value.equals("billing", ignoreCase = true) -> {
                                        if (ApiData.instance == null) ApiData.instance = ApiData()
                                        ApiData.instance!!.shipToBillingAddress = true
                                        if (ApiData.instance == null) ApiData.instance = ApiData()
                                    }
                                    else -> {
                                        if (ApiData.instance == null) ApiData.instance = ApiData()
                                        ApiData.instance!!.billingAddressOnly = true
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while reading the value falls back to
                                // billingAddressOnly, the same as an unknown value.
                                e.printStackTrace()
                                if (ApiData.instance == null) ApiData.instance = ApiData()
                                ApiData.instance!!.billingAddressOnly = true
                            }
                        }
                    }

                    // Outcomes: logged in with the box checked updates; logged in and unchecked,
                    // or not logged in, saves; checkLoginState false always updates.
                    if (fragment.checkLoginState) {
                        // A missing isLoggedIn key reads as false, so the user is treated as
                        // logged out and the data is saved.
                        val sharedPreferences = fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
                        if (isLoggedIn) {
                            if (fragment.isChecked) {
                                fragment.updateBilling(billingBuilder, tempFirstName, tempLastName, tempCompany, temp, tempAddress1, tempAddress2, tempCity, tempState, tempZip)
                            } else {
                                fragment.saveBilling(billingBuilder, tempFirstName, tempLastName, tempCompany, temp, tempAddress1, tempAddress2, tempCity, tempState, tempZip)
                            }
                        } else {
                            fragment.saveBilling(billingBuilder, tempFirstName, tempLastName, tempCompany, temp, tempAddress1, tempAddress2, tempCity, tempState, tempZip)
                        }
                    } else if (!fragment.checkLoginState) {
                        fragment.updateBilling(billingBuilder, tempFirstName, tempLastName, tempCompany, temp, tempAddress1, tempAddress2, tempCity, tempState, tempZip)
                    }
                }
            }
        }
    }
}

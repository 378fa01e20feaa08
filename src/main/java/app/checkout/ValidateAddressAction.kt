/*
 * Checks the checkout address before moving on to the next step. When the network is available, it
 * tests billing fields and then shipping fields in a fixed order and stops at the first null or
 * empty one. For that field it shows a message from string resources through ErrorDialogHelper,
 * together with a field-specific error object built from the fragment. After the checks it sets
 * the view model's validationState from two fragment flags. It opens NextStepFragment only when no
 * check failed. When there is no network, nothing at all happens.
 */
package app.checkout

import app.velrivo.android.R
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.theme.ErrorDialogHelper
import app.theme.NetworkChecker

class ValidateAddressAction(
    private val billing: Billing?,
    private val fragment: AddressFragment,
    private val shipping: Shipping?
) : () -> Unit {
    override fun invoke() {
        // Without a connection the method does nothing further: no validation, no validationState
        // update and no navigation.
        val isNetworkAvailable = NetworkChecker.isNetworkAvailable()
        if (isNetworkAvailable) {
            // The local copy lets the compiler treat billing as non-null inside the if block.
            val billingData = billing
            // Starts true and is cleared only by a failing check. A null billing therefore counts
            // as valid, and because shipping is checked inside the billing block, shipping is
            // skipped too.
            var isValid = true
            // Every later check is nested in this block, so the shipping checks run only when
            // billing is present and all of its fields passed.
            if (billingData != null) {
                val firstName = billingData.first_name
                // Each check treats null and empty alike. Only isEmpty is tested, so whitespace
                // such as " " passes.
                if (firstName == null || firstName.isEmpty()) {
                    // The message comes from the fragment's string resources, which requires the
                    // fragment to be attached. It is handed to ErrorDialogHelper along with an
                    // error object made for this field from the fragment.
                    val errorMessage = fragment.getString(R.string.first_name)
                    ErrorDialogHelper.handleError(errorMessage, BillingFirstNameError(fragment))
                    // A failure here skips every later check, so one tap reports only one error.
                    // For example, if both names are empty, only the first-name message appears.
                    isValid = false
                } else {
                    val lastName = billingData.last_name
                    if (lastName == null || lastName.isEmpty()) {
                        val errorMessage = fragment.getString(R.string.last_name)
                        ErrorDialogHelper.handleError(errorMessage, BillingLastNameError(fragment))
                        isValid = false
                    } else {
                        val email = billingData.email
                        if (email == null || email.isEmpty()) {
                            val errorMessage = fragment.getString(R.string.email_empty)
                            ErrorDialogHelper.handleError(errorMessage, BillingEmailError(fragment))
                            isValid = false
                        } else {
                            val phone = billingData.phone
                            if (phone == null || phone.isEmpty()) {
                                val errorMessage = fragment.getString(R.string.enter_phonenumber)
                                ErrorDialogHelper.handleError(errorMessage, BillingPhoneError(fragment))
                                isValid = false
                            } else {
                                val country = billingData.country
                                if (country == null || country.isEmpty()) {
                                    val errorMessage = fragment.getString(R.string.billing_country)
                                    ErrorDialogHelper.handleError(errorMessage, BillingCountryError(fragment))
                                    isValid = false
                                } else {
                                    val address1 = billingData.address_1
                                    if (address1 == null || address1.isEmpty()) {
                                        val errorMessage = fragment.getString(R.string.billing_address)
                                        ErrorDialogHelper.handleError(errorMessage, BillingAddressError(fragment))
                                        isValid = false
                                    } else {
                                        val city = billingData.city
                                        if (city == null || city.isEmpty()) {
                                            val errorMessage = fragment.getString(R.string.blilling_city)
                                            ErrorDialogHelper.handleError(errorMessage, BillingCityError(fragment))
                                            isValid = false
                                        } else {
                                            val state = billingData.state
                                            if (state == null || state.isEmpty()) {
                                                val errorMessage = fragment.getString(R.string.billing_state)
                                                ErrorDialogHelper.handleError(errorMessage, BillingStateError(fragment))
                                                isValid = false
                                            } else {
                                                // This is the last of the nine billing checks, and
                                                // only its else branch goes on to the shipping
                                                // checks.
                                                val postcode = billingData.postcode
                                                if (postcode == null || postcode.isEmpty()) {
                                                    val errorMessage = fragment.getString(R.string.billing_zipcode)
                                                    ErrorDialogHelper.handleError(errorMessage, BillingZipError(fragment))
                                                    isValid = false
                                                } else {
                                                    // Shipping is optional. If it is null, validation
                                                    // ends after billing, and isValid stays true when
                                                    // all billing fields passed.
                                                    val shippingData = shipping
                                                    if (shippingData != null) {
                                                        // Shipping has only seven checks: first name, last
                                                        // name, country, address_1, city, state and
                                                        // postcode. Email and phone are not checked.
                                                        val firstName2 = shippingData.first_name
                                                        if (firstName2 == null || firstName2.isEmpty()) {
                                                            // The name checks reuse the billing first_name and
                                                            // last_name strings, so the message text is the same
                                                            // for both. Only the error object passed with it
                                                            // differs.
                                                            val errorMessage = fragment.getString(R.string.first_name)
                                                            ErrorDialogHelper.handleError(errorMessage, ShippingFirstNameError(fragment))
                                                            isValid = false
                                                        } else {
                                                            val lastName2 = shippingData.last_name
                                                            if (lastName2 == null || lastName2.isEmpty()) {
                                                                val errorMessage = fragment.getString(R.string.last_name)
                                                                ErrorDialogHelper.handleError(errorMessage, ShippingLastNameError(fragment))
                                                                isValid = false
                                                            } else {
                                                                val country2 = shippingData.country
                                                                if (country2 == null || country2.isEmpty()) {
                                                                    val errorMessage = fragment.getString(R.string.shipping_country)
                                                                    ErrorDialogHelper.handleError(errorMessage, ShippingCountryError(fragment))
                                                                    isValid = false
                                                                } else {
                                                                    val address2 = shippingData.address_1
                                                                    if (address2 == null || address2.isEmpty()) {
                                                                        val errorMessage = fragment.getString(R.string.enter_shipping_address)
                                                                        ErrorDialogHelper.handleError(errorMessage, ShippingAddressError(fragment))
                                                                        isValid = false
                                                                    } else {
                                                                        val city2 = shippingData.city
                                                                        if (city2 == null || city2.isEmpty()) {
                                                                            val errorMessage = fragment.getString(R.string.shipping_city)
                                                                            ErrorDialogHelper.handleError(errorMessage, ShippingCityError(fragment))
                                                                            isValid = false
                                                                        } else {
                                                                            val state2 = shippingData.state
                                                                            if (state2 == null || state2.isEmpty()) {
                                                                                val errorMessage = fragment.getString(R.string.shipping_state)
                                                                                ErrorDialogHelper.handleError(errorMessage, ShippingStateError(fragment))
                                                                                isValid = false
                                                                            } else {
                                                                                // This is the final check. If it passes, isValid
                                                                                // remains true and the flow falls through to
                                                                                // navigation.
                                                                                val postcode2 = shippingData.postcode
                                                                                if (postcode2 == null || postcode2.isEmpty()) {
                                                                                    val errorMessage = fragment.getString(R.string.shipping_zipcode)
                                                                                    ErrorDialogHelper.handleError(errorMessage, ShippingZipError(fragment))
                                                                                    isValid = false
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This runs whether or not a check failed, so validationState is refreshed on every
            // tap made while online.
            val viewModel = fragment.viewModel
            // True only when showLoginPrompt and autoFillEnabled are both set. It does not depend
            // on isValid, so a failed check with both flags true still stores true.
            val isFragmentWithoutProfileValid: Boolean = fragment.showLoginPrompt && fragment.autoFillEnabled
            viewModel.validationState.value = isFragmentWithoutProfileValid
            // The state update happens first, so validationState already holds its new value when
            // NextStepFragment is shown.
            if (isValid) {
                fragment.showFragment(NextStepFragment())
            }
        }
    }
}

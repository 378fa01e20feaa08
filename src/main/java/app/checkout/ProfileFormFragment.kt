package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.userProfile.Billing

/** The profile form, opened from the shipping card: the billing form's fields, started from and saved to the shipping address. */
class ProfileFormFragment : BillingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val loggedIn = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false)
        val profile = if (loggedIn) ApiData.getUserProfileData(context) else null
        val billing = ApiData.getLocalBillingData(context) ?: profile?.billing
        viewModel.shippingStart = (ApiData.getLocalShippingData(context) ?: profile?.shipping)?.let {
            Billing(it.address_1, it.address_2, it.city, it.company, it.country, billing?.email.orEmpty(), it.first_name, it.last_name, billing?.phone.orEmpty(), it.postcode, it.state)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /** Sends the address as the profile's shipping address, and as its billing one too with "same as" on. */
    override fun updateBilling(
        billing: Billing, first: String, last: String, company: String, country: String,
        address1: String, address2: String, city: String, state: String, zip: String
    ) {
        val body = hashMapOf<String, Any>("shipping" to shipping(billing))
        if (isSameAsShippingAddress) body["billing"] = billing
        viewModel.updateBilling(ApiData.getAuthToken(requireContext()), body)
    }

    /** Keeps the address as this device's shipping draft (and billing draft with "same as" on) and goes back. */
    override fun saveBilling(
        billing: Billing, first: String, last: String, company: String, country: String,
        address1: String, address2: String, city: String, state: String, zip: String
    ) {
        ApiData.saveLocalShippingData(requireContext(), shipping(billing))
        if (isSameAsShippingAddress) ApiData.saveLocalBillingData(requireContext(), billing)
        close(addressViewModel.sBackPressed)
    }
}

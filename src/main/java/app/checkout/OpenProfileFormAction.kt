/*
 * Builds an argument bundle from the address fragment's three flags, plus an edit flag that is
 * always true. It attaches the bundle to a new ProfileFormFragment and passes that fragment to the
 * address fragment's showFragment.
 */
package app.checkout

import android.os.Bundle

class OpenProfileFormAction(private val fragment: AddressFragment) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle().apply {
            putBoolean("from_cart_screen", fragment.fromCartScreen)
            putBoolean("update_profile_in_checkout", fragment.guestCheckoutEnabled)
            putBoolean("radio_default_selection", fragment.autoFillEnabled)
            putBoolean("is_edit_address", true)
        }

        val profileFormFragment = ProfileFormFragment().apply {
            arguments = bundle
        }

        fragment.showFragment(profileFormFragment)
    }
}

/*
 * Shows the message as a short toast, but only while the fragment is added, because requireContext
 * throws otherwise.
 */
package app.checkout

import android.widget.Toast

class FragmentToastShower(private val fragment: BillingFragment) : (String) -> Unit {
    override fun invoke(p0: String) {
        if (fragment.isAdded) {
            Toast.makeText(fragment.requireContext(), p0, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Shows a received string as a short toast from the detail fragment.
 */
package app.checkout

import android.widget.Toast

internal class DetailToastHandler(private val fragment: DetailFragment) : (String) -> Unit {
    override fun invoke(value: String) {
        // requireContext throws when the fragment is not attached, so late messages are skipped
        // instead.
        if (fragment.isAdded){
            Toast.makeText(fragment.requireContext(), value, Toast.LENGTH_SHORT).show()
        }
    }
}

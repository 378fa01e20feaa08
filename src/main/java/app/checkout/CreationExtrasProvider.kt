/*
 * Supplies the host activity's default view model creation extras, and throws when the fragment is
 * detached.
 */
package app.checkout

import androidx.fragment.app.Fragment

class CreationExtrasProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = fragment.requireActivity().defaultViewModelCreationExtras
}

/*
 * Supplies the host activity's default view model factory, and throws when the fragment is
 * detached.
 */
package app.checkout

import androidx.fragment.app.Fragment

class ViewModelFactoryProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = fragment.requireActivity().defaultViewModelProviderFactory
}

/*
 * Supplies the host activity's ViewModelStore, and throws when the fragment is detached.
 */
package app.checkout

import androidx.fragment.app.Fragment

class ViewModelStoreProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = fragment.requireActivity().viewModelStore
}

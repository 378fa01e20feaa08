/*
 * Forwards each back press to the owning BaseFragment's handleBackPress, and starts enabled.
 */
package app.base

import androidx.activity.OnBackPressedCallback

class FragmentBackCallback(
    private val fragment: BaseFragment<*, *, *>,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() = fragment.handleBackPress()
}

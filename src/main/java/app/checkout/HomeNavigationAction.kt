/*
 * This no-argument callback asks the hosting HomeActivity to prepare navigation and then add a new
 * DetailFragment.
 */
package app.checkout

import app.velrivo.android.ui.activities.HomeActivity
import fragments.HomeFragment
import kotlin.jvm.internal.Lambda

// Opens a DetailFragment through the hosting HomeActivity
class HomeNavigationAction(
    val home: HomeFragment
) : Lambda<Any>(0), Function0<Any> {
    /**
     * requireActivity throws when the fragment is detached, and the cast throws for any other
     * host.
     */
    override fun invoke(): Any {
        (home.requireActivity() as HomeActivity).prepareNavigation()
        (home.requireActivity() as HomeActivity).addFragment(DetailFragment(), true)
        return Unit
    }
}

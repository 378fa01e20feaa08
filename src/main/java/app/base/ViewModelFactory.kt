/*
 * Creates view models by reflection: it looks for a public constructor that takes either the
 * repository alone or the repository and then the application, and calls it.
 */
package app.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the view model asked for around the fragment's repository (and the application, where it takes one). */
class ViewModelFactory(
    private val repository: ApiRepository,
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Class.getConstructors returns public constructors in no set order, so a class offering
        // both shapes may be built through either.
        for (constructor in modelClass.constructors) {
            val types = constructor.parameterTypes
            if (types.size == 1 && types[0].isInstance(repository)) return constructor.newInstance(repository) as T
            if (types.size == 2 && types[0].isInstance(repository) && types[1].isInstance(application))
                return constructor.newInstance(repository, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}

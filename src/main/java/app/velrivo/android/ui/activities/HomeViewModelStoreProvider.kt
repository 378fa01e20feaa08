/*
 * A provider lambda that returns the activity's ViewModelStore, fetched again on each invocation.
 */
package app.velrivo.android.ui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class HomeViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
   override fun invoke(): ViewModelStore {
      return activity.viewModelStore
    }
}

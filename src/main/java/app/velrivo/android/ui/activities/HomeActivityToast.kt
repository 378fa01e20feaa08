/*
 * A (String) -> Unit that shows the given text as a short Toast on HomeActivity.
 */
package app.velrivo.android.ui.activities

import android.widget.Toast

 internal class HomeActivityToast(private val activity: HomeActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}

package app.velrivo.android.ui.activities

import android.widget.Toast

// Separate class to handle the Toast action
 internal class HomeActivityToastAlt(private val activity: HomeActivity) : (String) -> Unit {
    /**
     * Same short toast as HomeActivityToast, using the activity as context.
     */
    override fun invoke(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}

package util

import android.app.Activity
import app.settings.ui.DismissCallbackHolder

/** The rooted-device sheet's result: its button closes the app. */
class RootCheckListener(private val activity: Activity) : DismissCallbackHolder {
    override fun onConfirmed() = activity.finishAffinity()

    override fun onDismissed() {}
}

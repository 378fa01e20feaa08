package app.theme

import app.util.AppConstants

/** The network check for callers without a context: it asks with the application context. */
object NetworkChecker {
    fun isNetworkAvailable(): Boolean = AppConstants.isNetworkAvailable(ErrorDialogHelper.context)
}

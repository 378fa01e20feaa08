package app.network

import android.content.Context
import app.util.AppConstants

/** Tells whether the device is online. */
class NetworkManager(private val context: Context) {
    fun isConnected(): Boolean = AppConstants.isNetworkAvailable(context)
}

/*
 * Passes the connectivity manager's onAvailable and onLost to a NetworkListener without saying
 * which Network it was.
 */
package util

import android.net.ConnectivityManager
import android.net.Network

/** Forwards the system's network callbacks to its listener. */
class NetworkMonitor(private val listener: NetworkListener) : ConnectivityManager.NetworkCallback() {
    interface NetworkListener {
        fun onNetworkAvailable()
        fun onNetworkUnavailable()
    }

    override fun onAvailable(network: Network) = listener.onNetworkAvailable()

    /**
     * Fires when any one network is lost, even if another stays connected.
     */
    override fun onLost(network: Network) = listener.onNetworkUnavailable()
}

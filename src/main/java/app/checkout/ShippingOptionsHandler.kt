/*
 * Passes the received list and the fragment's context to the shared ApiData instance's setOptions.
 * It creates that instance first if none exists, and throws if the fragment is detached.
 */
package app.checkout

import app.velrivo.android.network.ApiData

class ShippingOptionsHandler(private val fragment: ShippingOptionsFragment) : (ArrayList<*>) -> Unit {
    override fun invoke(p0: ArrayList<*>) {
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val apiData = ApiData.instance!!
        val requireContext = fragment.requireContext()
        apiData.setOptions(requireContext, p0)
    }
}

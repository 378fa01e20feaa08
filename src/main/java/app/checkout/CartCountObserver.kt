/*
 * Acts on a true signal by reading the cart items through ApiData and refreshing both the host
 * activity's badge and the fragment's count label. False signals are ignored.
 */
package app.checkout

import android.view.View
import androidx.lifecycle.Observer
import app.velrivo.android.network.ApiData
import app.velrivo.android.ui.activities.HomeActivity

// Shows the number of cart items on the cart badge
class CartCountObserver(
    val cart: CartFragment
) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            // The shared ApiData instance is created here if none exists, before the cart items
            // are read.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val list = ApiData.getCartItems(cart.requireContext())
            // An empty list hides the label. Otherwise the label shows the size, so three items
            // show "3".
            if (list.size == 0) {
                (cart.activity as HomeActivity).updateCartBadge()
                cart.requireBinding().tvCartCount.visibility = View.GONE
            } else {
                (cart.activity as HomeActivity).updateCartBadge()
                cart.requireBinding().tvCartCount.visibility = View.VISIBLE
                cart.requireBinding().tvCartCount.text = list.size.toString()
            }
        }
    }
}

/*
 * Wraps an inflated cart_fragment layout and looks up its cart list, count, quantity stepper,
 * add-to-cart buttons, coupon lists and checkout button once, when the object is built. The
 * constructor is private, so callers can only get one through inflate and then read the fields
 * directly.
 */
package app.velrivo.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.velrivo.android.R
import com.appmysite.baselibrary.button.AMSButtonComposeView

/** The view binding of layout cart_fragment. */
class CartFragmentBinding private constructor(private val rootView: NestedScrollView) : ViewBinding {
    /**
     * Each lookup runs once, here. A missing id throws NullPointerException and a view of another
     * class throws ClassCastException, because Kotlin checks the declared non-null types.
     */
    @JvmField val tvCartCount: TextView = rootView.findViewById(R.id.tv_cart_count)
    @JvmField val rvCart: RecyclerView = rootView.findViewById(R.id.rv_cart)
    @JvmField val rlCartCount: RelativeLayout = rootView.findViewById(R.id.rl_cart_count)
    @JvmField val btnMinus: Button = rootView.findViewById(R.id.btn_minus)
    @JvmField val etQuantity: EditText = rootView.findViewById(R.id.et_quantity)
    @JvmField val btnAddCart: FrameLayout = rootView.findViewById(R.id.btn_add_cart)
    @JvmField val btnAddCartCompose: AMSButtonComposeView = rootView.findViewById(R.id.btn_add_cart_compose)
    @JvmField val rvCoupons: RecyclerView = rootView.findViewById(R.id.rv_coupons)
    @JvmField val rvAppliedCoupons: RecyclerView = rootView.findViewById(R.id.rv_applied_coupons)
    @JvmField val btnCheckout: Button = rootView.findViewById(R.id.btn_checkout)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The inflated root must be a NestedScrollView, or this cast throws ClassCastException.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CartFragmentBinding =
            CartFragmentBinding(inflater.inflate(R.layout.cart_fragment, parent, attachToParent) as NestedScrollView)
    }
}

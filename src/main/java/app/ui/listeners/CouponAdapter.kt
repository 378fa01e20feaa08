package app.ui.listeners

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.R
import app.velrivo.android.network.models.cart.CouponModelElement

/** The coupons applied to the cart: a row's tap and its remove button hand the coupon to onCouponClick. */
class CouponAdapter(
    val items: List<CouponModelElement>,
    @JvmField val onCouponClick: (CouponModelElement, Boolean) -> Unit
) : RecyclerView.Adapter<CouponAdapter.Holder>() {

    /** A coupon row: its code and the remove button. */
    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val code = TextView(row.context).also { row.addView(it) }
        val removeButton = Button(row.context).apply { setText(R.string.cart_remove) }.also { row.addView(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.code.text = item.code
        holder.row.setOnClickListener(ActionClickListener(0, this, item))
        holder.removeButton.setOnClickListener(CouponRemoveClickListener(this, item))
    }
}

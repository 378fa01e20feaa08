package app.ui.listeners

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.R
import app.velrivo.android.network.models.cart.CouponsAppliedProduct

/** The coupons offered for the cart: a row's apply button hands its code and row to onCouponApply. */
class CouponsAdapter(
    var items: List<CouponsAppliedProduct.CouponProperties>,
    @JvmField val onCouponApply: (String, Int) -> Unit
) : RecyclerView.Adapter<CouponsAdapter.Holder>() {

    /** An offered coupon: its code and the apply button. */
    class Holder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val code = TextView(row.context).also { row.addView(it) }
        val applyButton = Button(row.context).apply { setText(R.string.coupon_apply) }.also { row.addView(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.code.text = item.code
        holder.applyButton.setOnClickListener(CouponCodeClickListener(this, item, position))
    }
}

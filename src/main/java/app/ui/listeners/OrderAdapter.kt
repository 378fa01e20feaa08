/*
 * Lists orders in rows built in code. Each row holds a padded label with the order's id and
 * formatted total, and a compose button labelled pay. Binding attaches listeners that carry the
 * order, and the holder and adapter where needed. What reaches orderCallback is decided inside
 * those listener classes.
 */
package app.ui.listeners

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppConstants
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.order.CreateOrderResponse
import com.appmysite.baselibrary.button.AMSButtonComposeView

/** The orders, each a row that opens it and a button that continues to its payment; both go to orderCallback. */
class OrderAdapter(
    private val orders: List<CreateOrderResponse>,
    @JvmField val orderFlag: Boolean,
    @JvmField val orderCallback: (CreateOrderResponse, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<OrderAdapter.OrderHolder>() {

    /** One order's row: its label (the action view) and its pay button. */
    class OrderHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        @JvmField val actionView = TextView(row.context).apply { setPadding(32, 24, 32, 24) }
        val button = AMSButtonComposeView(row.context)

        init {
            row.addView(actionView)
            row.addView(button)
        }
    }

    /**
     * A LinearLayout's default orientation is horizontal, so the label and the button sit side by
     * side.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderHolder(LinearLayout(parent.context))

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val order = orders[position]
        val context = holder.itemView.context
        // The currency symbol is used as stored, without HTML decoding. For example, "12.5" with
        // no decimals setting becomes the symbol followed by "12.50".
        val total = AppConstants.formatPrice(order.total.orEmpty(), ApiData.getSettingsData(context), ApiData.getDefaultData(context).currency_symbol.orEmpty())
        holder.actionView.text = context.getString(R.string.order_total, order.id, total)
        holder.actionView.setOnClickListener(OrderActionClickListener(this, order, 0))
        holder.button.apply {
            setText(R.string.pay)
            // Inside apply, this is the button, so the listener receives the button and reaches
            // the adapter through this@OrderAdapter.
            setOnClickListener(PaymentClickListener(order, holder, this, this@OrderAdapter))
        }
    }
}

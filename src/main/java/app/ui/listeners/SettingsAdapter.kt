/*
 * Shows an order's line items as rows of two texts: the item's name, and its product id after a
 * "#". Both texts get listeners that hold the store settings, the adapter and the item. Whether a
 * tap opens the product is handled inside those listeners.
 */
package app.ui.listeners

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.network.models.order.LineItem
import app.velrivo.android.network.models.settings.SettingsData

/** An order's line items, each opening its product through onProductClick when the store's settings allow it. */
class SettingsAdapter(
    private val settings: SettingsData?,
    private val items: List<LineItem>,
    @JvmField val onProductClick: (Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The holder keeps no view fields. Binding finds the texts by child index, so the order they
     * are added here must match indices 0 and 1 below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
            addView(TextView(context).apply { setPadding(32, 24, 32, 24) })
            addView(TextView(context).apply { setPadding(32, 24, 32, 24) })
        }) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).apply {
            text = item.name
            setOnClickListener(SettingsProductClickListener(settings, this@SettingsAdapter, item))
        }
        (row.getChildAt(1) as TextView).apply {
            // For example, a product_id of 42 shows as "#42".
            text = "#${item.product_id}"
            setOnClickListener(ProductTagClickListener(settings, this@SettingsAdapter, item))
        }
    }
}

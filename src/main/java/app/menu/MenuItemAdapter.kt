/*
 * Makes one padded TextView row per menu item, built in code. Each bind writes the item's title
 * and sets a click listener made from this adapter and that item.
 */
package app.menu

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sidemenu.SideMenuItem
import app.ui.listeners.OrderActionClickListener

/** Rows of menu items that cannot expand: a tap goes to the item listener. */
class MenuItemAdapter(private val items: List<SideMenuItem>, @JvmField val itemListener: MenuItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].title
        // A new listener is made on every bind, so a recycled row never keeps an earlier item's
        // listener.
        holder.itemView.setOnClickListener(OrderActionClickListener(this, items[position], 1))
    }
}

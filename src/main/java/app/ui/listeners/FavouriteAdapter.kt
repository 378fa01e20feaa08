package app.ui.listeners

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.R

/** The favourites of one type (post, page, product or link): a row's tap goes to onItemClick, its remove button drops it. */
class FavouriteAdapter(
    @JvmField val context: Context,
    @JvmField val items: MutableList<String>,
    @JvmField val type: String,
    @JvmField val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<FavouriteAdapter.Holder>() {

    /** A favourite row: its name and the remove button. */
    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context).also { row.addView(it) }
        val removeButton = Button(row.context).apply { setText(R.string.cart_remove) }.also { row.addView(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item
        holder.row.setOnClickListener(MultiActionClickListener(0, this, item))
        holder.removeButton.setOnClickListener(FavouriteRemoveClickListener(this, position))
    }
}

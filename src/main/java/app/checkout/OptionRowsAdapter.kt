/*
 * Adapts a list of options to RecyclerView rows inflated from item_checkout_option, leaving all
 * binding to the function passed in.
 */
package app.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.R
import app.velrivo.android.network.models.checkoutFields.MultipleOptionData

/** Rows of check-box options, each bound by the given binder (position, option, all options, row). */
class OptionRowsAdapter(
    private val options: List<MultipleOptionData>,
    private val bind: (Int, MultipleOptionData, List<*>, View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A bare anonymous holder is enough, since the binder works on itemView directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_option, parent, false)) {}

    override fun getItemCount() = options.size

    /**
     * The whole list also goes to the binder, so the binding of one row can read or change the
     * other options.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bind(position, options[position], options, holder.itemView)
}

package app.ui.listeners

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppConstants
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.cart.CartProductItem

/** The cart's lines: each shows its product's name and price and its quantity, with a "−" and a remove button. */
class CartAdapter(
    @JvmField val context: Context,
    val items: ArrayList<CartProductItem>,
    @JvmField val onQuantityChange: (CartProductItem, Boolean, Int, Int) -> Unit
) : RecyclerView.Adapter<CartAdapter.ViewHolder>() {

    /** A line's views. */
    class ViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = TextView(row.context)
        val minusButton = Button(row.context).apply { setText(R.string.cart_minus) }
        @JvmField val quantityText = TextView(row.context)
        @JvmField val removeButton = Button(row.context).apply { setText(R.string.cart_remove) }

        init {
            // the title takes the row's free width, so the buttons stay in view; its lines start at the row's top
            row.isBaselineAligned = false
            row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            listOf(minusButton, quantityText, removeButton).forEach { row.addView(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val product = item.originalProduct
        val symbol = Html.fromHtml(ApiData.getDefaultData(context).currency_symbol.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString()
        holder.title.text = context.getString(R.string.cart_line, product?.name ?: item.id.toString(),
            AppConstants.formatPrice(product?.price.orEmpty(), ApiData.getSettingsData(context), symbol))
        holder.quantityText.text = item.quantity
        holder.minusButton.setOnClickListener(CartQuantityDecrementListener(item, holder, this, position))
        holder.removeButton.setOnClickListener(CartItemClickListener(this, item, position))
    }

    /** Keeps the quantity the holder shows in the line's entry, and binds the line again. */
    fun refreshItem(item: CartProductItem, holder: ViewHolder) {
        val position = items.indexOfFirst { it.id == item.id }
        items[position] = item.copy(quantity = holder.quantityText.text.toString())
        notifyItemChanged(position)
    }
}

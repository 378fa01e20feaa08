package fragments

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checkout.AddressFragment
import app.checkout.ProductFragment
import app.ui.listeners.OrderAdapter
import app.ui.listeners.SettingsAdapter
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.order.CreateOrderResponse

/** The checkout screen that CheckoutActivity hosts: its first step is the address screen. */
class CheckoutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) childFragmentManager.commit {
            add(view.id, AddressFragment().apply { arguments = bundleOf("from_cart_screen" to true) })
        }
    }

    /** Told a line item's product id when the store lets it open: opens the product screen over the checkout. */
    var onProductClick: (Long) -> Unit = { id ->
        childFragmentManager.commit { add(requireView().id, ProductFragment().apply { arguments = bundleOf("product_id" to id) }); addToBackStack(null) }
    }

    /** Lists the orders over the checkout: a row shows its line items, its button continues to its payment URL. */
    fun showOrders(orders: List<CreateOrderResponse>) = showList(OrderAdapter(orders, true) { order, pay, _ ->
        if (pay) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(order.order_checkout_payment_url.takeUnless { it.isNullOrEmpty() } ?: order.payment_url)))
        else showList(SettingsAdapter(ApiData.getSettingsData(requireContext()), order.line_items, onProductClick))
    })

    private fun showList(rows: RecyclerView.Adapter<*>) = (requireView() as FrameLayout).addView(RecyclerView(requireContext()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = rows
        setBackgroundColor(Color.WHITE)
    })
}

/*
 * Builds its own layout in code: a shipping-option list above a Continue button. onViewCreated
 * fetches the shipping zones, takes the first zone that lists the address's country, and requests
 * that zone's methods. The methods are kept as raw JSON in methods and as labelled rows in options
 * at the same indices. placeOrder relies on that pairing to turn the ticked row back into its
 * method. The created order arrives through createOrderResult: an error shows a toast, and a
 * success pops this screen and hands the order to the checkout screen.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.safeApiCall
import app.util.AppConstants
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.checkoutFields.MultipleOptionData
import app.velrivo.android.network.models.shipping.ShippingMethodModel
import api.ApiProvider
import com.appmysite.baselibrary.button.AMSButtonComposeView
import com.google.gson.JsonObject
import fragments.CheckoutFragment
import j6.ProductListRepository
import j6.ShippingRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.ProductCreateOrderCoroutine
import viewmodel.ProductListViewModel
import viewmodel.ShippingViewModel
import viewmodel.shippingMethods

/**
 * The checkout step after the addresses: the shipping options of the shipping address's zone with their costs, as option rows,
 * kept in ApiData; Continue creates the order from the cart, the addresses, the chosen option and the cart's applied coupons.
 */
class ShippingOptionsFragment : Fragment() {
    /**
     * Constructed directly rather than through a ViewModelProvider, so each fragment instance gets
     * its own.
     */
    val viewModel by lazy { ShippingViewModel(ShippingRepository(ApiProvider().buildApi())) }
    val checkoutViewModel: CheckoutViewModel by viewModels()
    /**
     * Index-aligned with methods: options[i] is the label for methods[i].
     */
    val options = ArrayList<MultipleOptionData>()
    val methods = ArrayList<JsonObject>()
    val orders by lazy { ProductListViewModel(ProductListRepository(ApiProvider().buildApi())) }
    lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(checkoutViewModel.backgroundColor.toArgb())
            list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
            // A height of 0 with weight 1 makes the list take all the space left above the button.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(AMSButtonComposeView(context).apply { setText(R.string.continu); setOnClickListener { placeOrder() } })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.shippingMethodsResult.observe(viewLifecycleOwner) { result ->
            val found = (result as? ApiResult.Success)?.data ?: return@observe
            // Both lists are cleared before refilling, so their indices stay paired when a new
            // result arrives.
            options.clear()
            methods.clear()
            found.mapTo(methods) { it.asJsonObject }
            val symbol = ApiData.getDefaultData(requireContext()).currency_symbol.orEmpty()
            methods.mapTo(options) { MultipleOptionData(getString(R.string.shipping_option, it["title"].asString,
                AppConstants.formatPrice(it["cost"]?.asString.orEmpty(), ApiData.getSettingsData(requireContext()), symbol))) }
            ShippingOptionsHandler(this)(options)
            // The binder gets the same options list, and placeOrder reads each item's isSelected
            // flag from it.
            list.adapter = OptionRowsAdapter(options, CheckboxOptionBinder(checkoutViewModel, options))
        }
        orders.createOrderResult.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Error) Toast.makeText(requireContext(), result.errorBody?.message, Toast.LENGTH_SHORT).show()
            val order = (result as? ApiResult.Success)?.data ?: return@observe
            parentFragmentManager.popBackStack()
            // Only the first CheckoutFragment in the parent manager gets the order; if there is
            // none, nothing is shown.
            parentFragmentManager.fragments.filterIsInstance<CheckoutFragment>().firstOrNull()?.showOrders(listOf(order))
        }
        // The device's local shipping draft takes precedence over the profile's saved shipping
        // address.
        val address = ApiData.getLocalShippingData(requireContext()) ?: ApiData.getUserProfileData(requireContext())?.shipping
        val model = ShippingMethodModel(address?.country, address?.state, address?.postcode, address?.city)
        val repository = viewModel.repository
        viewLifecycleOwner.lifecycleScope.launch {
            val zones = safeApiCall { repository.api.getShippingZones("shipping/zones", repository.buildHeaders()) }
            val zone = (zones as? ApiResult.Success)?.data?.map { it.asJsonObject }
                ?.find { zone -> zone["countries"].asJsonArray.any { it.asString == model.country } } ?: return@launch
            shippingMethods(viewModel, zone["id"].asString, model)
        }
    }

    /** Creates the order on the server from the cart's lines, the addresses, the ticked shipping option and the applied coupons. */
    fun placeOrder() {
        // With no ticked row, indexOfFirst gives -1 and getOrNull gives null, so no order is sent.
        val method = methods.getOrNull(options.indexOfFirst { it.isSelected }) ?: return
        val context = requireContext()
        val profile = ApiData.getUserProfileData(context)
        val order = hashMapOf<String, Any>(
            "line_items" to ApiData.getCartItems(context).map {
                // A null or unparsable variation id becomes 0 and an unparsable quantity becomes
                // 1; for example, "2" gives 2 and "" gives 1.
                mapOf("product_id" to it.id, "variation_id" to (it.variationId?.toLongOrNull() ?: 0L), "quantity" to (it.quantity.toIntOrNull() ?: 1))
            },
            "shipping_lines" to listOf(mapOf("method_id" to method["method_id"].asString, "method_title" to method["title"].asString, "total" to method["cost"].asString)),
            "coupon_lines" to ApiData.getAppliedCoupons(context).mapNotNull { it.code }.map { mapOf("code" to it) })
        (ApiData.getLocalBillingData(context) ?: profile?.billing)?.let { order["billing"] = it }
        (ApiData.getLocalShippingData(context) ?: profile?.shipping)?.let { order["shipping"] = it }
        // The response is handled by the createOrderResult observer in onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch { ProductCreateOrderCoroutine(orders, "orders", order, ApiData.getAuthToken(context))() }
    }
}

/*
 * Runs the cart screen around an activity-scoped CartSharedViewModel that holds the applied
 * coupons, the total, the discount and a success signal fired after each cart change. Each signal
 * redraws the count and refreshes the total, either from the server's item check or, when offline
 * or on failure, from stored prices. Any change to the total or the coupons recomputes the
 * discount. Offered coupons come from the item check, are validated through ApplyCouponViewModel
 * on click, and join the applied list, which is saved with ApiData whenever it changes. Cart lines
 * live in ApiData storage; the adapter holds a copy that is reloaded after edits.
 */
package app.checkout

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.ViewModelFactory
import app.ui.listeners.ActionClickListener
import app.ui.listeners.CartAdapter
import app.ui.listeners.CouponAdapter
import app.ui.listeners.CouponsAdapter
import app.util.AppConstants
import app.velrivo.android.R
import app.velrivo.android.databinding.CartFragmentBinding
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.network.models.cart.CouponsAppliedProduct
import app.velrivo.android.network.models.cart.VerifyCartItems
import app.velrivo.android.network.models.shipping.Coupons
import app.velrivo.android.ui.activities.CheckoutActivity
import app.velrivo.android.ui.activities.HomeActivity
import api.ApiProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import j6.ApplyCouponRepository
import j6.CartRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.ApplyCouponCheckCoroutine
import viewmodel.ApplyCouponViewModel
import viewmodel.CartSharedViewModel
import viewmodel.CartVerifyItemsCollector
import viewmodel.CartViewModel

/** The cart: its lines, the quantity of the product it was opened for, the offered and applied coupons, the count badge, and the total with the rewards. */
class CartFragment : BaseFragment<CartFragmentBinding, CartViewModel, CartRepository>() {
    override val app: Application get() = requireActivity().application
    override val viewModelClass = CartViewModel::class.java
    override fun createRepository() = CartRepository(ApiProvider().buildApi())
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) = CartFragmentBinding.inflate(inflater, container, false)

    @JvmField var quantity = 0
    @JvmField var isAddToCartHidden = false
    lateinit var cartAdapter: CartAdapter
    /**
     * Scoped to the activity, so coupons and totals outlive this fragment and are shared with
     * anything else in the activity that requests this model.
     */
    val shared by lazy { ViewModelProvider(requireActivity())[CartSharedViewModel::class.java] }
    val couponCheck by lazy { ViewModelProvider(this, ViewModelFactory(ApplyCouponRepository(ApiProvider().buildApi()), app))[ApplyCouponViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // A missing product_id reads as 0, which hides Add to cart below.
        arguments?.let { viewModel.product = Value(it.getString("product_type"), id = it.getLong("product_id")) }
        isAddToCartHidden = viewModel.product.id == 0L
        // the address screen is the checkout's first step, opened from the cart
        binding.btnCheckout.setOnClickListener { startActivity(Intent(context, CheckoutActivity::class.java)) }
        // Runs only on a first creation; after recreation the fragment manager restores the child
        // itself, and adding it again would duplicate it.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().replace(R.id.rewards_container, RewardsFragment()).commit()
        // Filled from storage only while the shared list is empty, so coupons already held in the
        // activity take precedence. Once every coupon is removed, the stored list is saved empty
        // as well, so nothing comes back.
        if (shared.coupons.isEmpty()) shared.coupons.addAll(ApiData.getAppliedCoupons(context))
        // The adapter gets its own copy of the stored lines. A removal updates storage and then
        // this copy by position, and every click fires notifySuccess so the count and total
        // refresh.
        cartAdapter = CartAdapter(context, ArrayList(ApiData.getCartItems(context))) { item, remove, position, _ ->
            if (remove) {
                ApiData.saveCartItems(context, ApiData.getCartItems(context).filter { it.id != item.id })
                cartAdapter.items.removeAt(position)
                cartAdapter.notifyDataSetChanged()
            }
            shared.notifySuccess()
        }
        val offered = CouponsAdapter(emptyList()) { code, _ -> lifecycleScope.launch { ApplyCouponCheckCoroutine(couponCheck, code)() } }
        // This adapter shares the shared.coupons list itself, so a removal shows once the list is
        // posted again, which also saves it and recomputes the discount.
        val applied = CouponAdapter(shared.coupons) { coupon, _ ->
            shared.coupons.remove(coupon)
            shared.couponsLiveData.value = shared.coupons
        }
        listOf(binding.rvCart to cartAdapter, binding.rvCoupons to offered, binding.rvAppliedCoupons to applied).forEach { (list, adapter) ->
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
        shared.couponOptions.observe(viewLifecycleOwner) { options ->
            offered.items = options.map { CouponsAppliedProduct.CouponProperties(it.code.orEmpty()) }
            offered.notifyDataSetChanged()
        }
        shared.couponsLiveData.observe(viewLifecycleOwner) {
            applied.notifyDataSetChanged()
            ApiData.saveAppliedCoupons(context, it)
            applyDiscount()
        }
        shared.cartTotal.observe(viewLifecycleOwner) { applyDiscount() }
        // Any non-success falls back to the local total; a success takes the server's subtotal and
        // uses its coupon list as the offered options.
        viewModel.verifyItemsLiveData.observe(viewLifecycleOwner) { result ->
            if (result !is ApiResult.Success) return@observe run { shared.cartTotal.value = localTotal() }
            shared.cartTotal.value = result.data["subtotal"].asFloat
            shared.couponOptions.value = Gson().fromJson(result.data["coupons"], object : TypeToken<List<Coupons>>() {}.type)
        }
        couponCheck.couponsResult.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success) {
                // Appended without checking, so a code accepted twice is applied twice.
                shared.coupons.addAll(result.data)
                shared.couponsLiveData.value = shared.coupons
                shared.couponApplied.value = true
            } else if (result is ApiResult.Error) {
                val message = result.errorBody?.message.orEmpty()
                shared.postNotification(message)
                (activity as? HomeActivity)?.showErrorToast(message)
            }
        }
        binding.btnMinus.setOnClickListener(ActionClickListener(1, this, viewModel.product))
        quantity = ApiData.getCartQuantity(context, viewModel.product.id)
        binding.etQuantity.setText(quantity.toString())
        binding.rlCartCount.visibility = if (quantity > 0) View.VISIBLE else View.GONE
        // For example, quantity 2 shows the count and hides the button, while quantity 0 shows the
        // button only when a product id was given.
        binding.btnAddCart.visibility = if (quantity > 0 || isAddToCartHidden) View.GONE else View.VISIBLE
        shared.isSuccess.observe(viewLifecycleOwner, CartCountObserver(this))
        // The notifySuccess call below fires both observers once, so the count and total load
        // without any user action.
        shared.isSuccess.observe(viewLifecycleOwner) { refreshTotal() }
        shared.notifySuccess()
    }

    /** The cart's total after a change: from the server's line check when online, else from the lines' own prices. */
    private fun refreshTotal() {
        val context = requireContext()
        val items = ApiData.getCartItems(context)
        // Offline, the total comes straight from stored prices; online, the item check's result
        // reaches the verifyItemsLiveData observer.
        if (!AppConstants.isNetworkAvailable(context)) return run { shared.cartTotal.value = localTotal() }
        lifecycleScope.launch { viewModel.CartVerifyItemsCollector(VerifyCartItems(items), ApiData.getAuthToken(context)) }
    }

    /**
     * An unparseable price or quantity counts as 0; price "12.5" with quantity "2" adds 25.0.
     */
    private fun localTotal() = ApiData.getCartItems(requireContext())
        .sumOf { (it.originalProduct?.price?.toDoubleOrNull() ?: 0.0) * (it.quantity.toIntOrNull() ?: 0) }.toFloat()

    /** The applied coupons' discount, as the server's coupons say: a percent of the total or a fixed amount, at most the total. */
    private fun applyDiscount() {
        val total = shared.cartTotal.value ?: 0f
        // Each percent coupon takes its share of the full total, not of what earlier coupons left.
        // For example, a total of 80 with a 10 percent and a 5 fixed coupon gives 8 + 5 = 13,
        // while a 20 fixed coupon on a total of 10 is capped at 10.
        val off = shared.coupons.sumOf { val amount = it.amount?.toDoubleOrNull() ?: 0.0; if (it.discount_type == "percent") total * amount / 100 else amount }
        shared.discount.value = minOf(total, off.toFloat())
    }

    /** Saves the new quantity of the product's cart line (a line at 0 or less leaves the cart), then shows the lines and count again. */
    fun updateCartItem(details: Value, quantity: Int) {
        val id = viewModel.product.id
        val items = ApiData.getCartItems(requireContext())
            .map { if (it.id == id || it.variationId == id.toString()) it.copy(quantity = quantity.toString(), originalProduct = it.originalProduct ?: details) else it }
        // Lines at 0 or below, or with an unparseable quantity, are dropped, so quantity 0 removes
        // the product; the adapter is then reloaded from storage.
        ApiData.saveCartItems(requireContext(), items.filter { (it.quantity.toIntOrNull() ?: 0) > 0 })
        cartAdapter.items.clear()
        cartAdapter.items.addAll(ApiData.getCartItems(requireContext()))
        cartAdapter.notifyDataSetChanged()
        shared.notifySuccess()
    }
}

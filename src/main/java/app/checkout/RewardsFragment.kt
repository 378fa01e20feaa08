/*
 * Shows the cart's applied-rewards row and the order total after the coupon discount and the
 * rewards. onViewCreated shows the rewards row only when AppConstants.appliedRewards is non-empty,
 * and redraws the total whenever the rewards amount, the cart total or the coupon discount
 * changes. For a logged-in customer with a positive user id it launches applyRewards. applyRewards
 * fetches the points, asks the server for their discount, marks the rewards as applied and sets
 * rewardsAmount, whose observer formats the amount and refreshes the total. The cart figures come
 * from the activity-scoped CartSharedViewModel, so they are shared with the other screens of the
 * same activity.
 */
package app.checkout

import android.app.Application
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.ui.listeners.MultiActionClickListener
import app.util.AppConstants
import app.velrivo.android.R
import app.velrivo.android.databinding.RewardsBinding
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.rewards.EffectiveRewardsDiscountModel
import api.ApiProvider
import j6.RewardsRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.CartSharedViewModel
import viewmodel.GetEffectiveDiscountCoroutine
import viewmodel.GetPointsAndRewardsCoroutine
import viewmodel.RewardsViewModel

/** The cart's rewards and total: the applied rewards' amount, which its cancel icon clears, and the total after discounts. */
class RewardsFragment : BaseFragment<RewardsBinding, RewardsViewModel, RewardsRepository>() {
    override val app: Application get() = requireActivity().application
    override val viewModelClass = RewardsViewModel::class.java
    val rewardsViewModel: RewardsViewModel get() = viewModel
    override fun createRepository() = RewardsRepository(ApiProvider().buildApi())
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardsBinding.inflate(inflater, container, false)

    lateinit var defaultData: DefaultData
    /**
     * Scoped to the activity, so cartTotal and discount are the values that other fragments of the
     * same activity write.
     */
    val shared by lazy { ViewModelProvider(requireActivity())[CartSharedViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultData = ApiData.getDefaultData(requireContext())
        val settings = ApiData.getSettingsData(requireContext())
        // An empty appliedRewards hides the cancel icon, amount and heading together, so they show
        // or hide as one row.
        val shown = if (AppConstants.appliedRewards.isEmpty()) View.GONE else View.VISIBLE
        listOf(binding.ivRewardsCancel, binding.tvRewardsAmount, binding.tvRewardsHeading).forEach { it.visibility = shown }
        viewModel.rewardsAmount.observe(viewLifecycleOwner) {
            // The amount is shown with a leading minus, and the total is redrawn because it
            // subtracts this amount.
            binding.tvRewardsAmount.text = Html.fromHtml("-" + price(it), Html.FROM_HTML_MODE_COMPACT)
            refreshTotals()
        }
        binding.ivRewardsCancel.setOnClickListener(MultiActionClickListener(1, this, settings))
        shared.cartTotal.observe(viewLifecycleOwner) { refreshTotals() }
        shared.discount.observe(viewLifecycleOwner) { refreshTotals() }
        refreshTotals()
        // A missing login, or a user id of 0 or less, gives null, so no rewards are requested.
        val customer = ApiData.getLoginData(requireContext())?.user_id?.takeIf { it > 0 }?.toString()
        if (requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).getBoolean("isLoggedIn", false) && customer != null)
            // Runs in the view's lifecycle scope, so the requests are cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch { applyRewards(customer) }
    }

    /** Shows the customer's points and applies the discount the server says they give to the cart's total. */
    private suspend fun applyRewards(customer: String) {
        GetPointsAndRewardsCoroutine(viewModel, customer).run()
        // The result is read from the view model's LiveData after run returns; any non-success
        // result counts as 0 points and ends the flow at the next line.
        val points = (viewModel.rewards.value as? ApiResult.Success)?.data?.points ?: 0
        if (points <= 0) return
        // The coupon discount is subtracted before the server prices the points; for example, a
        // cart of 50 with a discount of 5 is sent as "45.0", and an unknown cart total is sent as
        // null.
        val total = shared.cartTotal.value?.let { it - (shared.discount.value ?: 0f) }
        GetEffectiveDiscountCoroutine(viewModel, customer, EffectiveRewardsDiscountModel(points, total?.toString())).run()
        // Only the first discount entry is used; with none, the method returns before anything is
        // marked as applied.
        val discount = (viewModel.rewardDiscounts.value as? ApiResult.Success)?.data?.firstOrNull()?.discount ?: return
        // Stored globally, so the visibility check in onViewCreated shows the row the next time
        // this view is created.
        AppConstants.appliedRewards = points.toString()
        binding.tvRewardsHeading.text = getString(R.string.rewards_points, points)
        listOf(binding.ivRewardsCancel, binding.tvRewardsAmount, binding.tvRewardsHeading).forEach { it.visibility = View.VISIBLE }
        // Setting the value triggers the observer in onViewCreated, which formats the amount and
        // refreshes the total.
        viewModel.rewardsAmount.value = discount
    }

    /**
     * Html.fromHtml turns the stored currency symbol's HTML into plain text before it is passed to
     * the price formatter.
     */
    private fun price(amount: String) =
        AppConstants.formatPrice(amount, ApiData.getSettingsData(requireContext()), Html.fromHtml(defaultData.currency_symbol.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString())

    /** Shows the cart total less the coupon discount and the applied rewards. */
    fun refreshTotals() {
        // For example, a cart of 100, a discount of 10 and rewards of "5.5" give 84.5; a rewards
        // amount that won't parse counts as 0.
        val total = (shared.cartTotal.value ?: 0f) - (shared.discount.value ?: 0f) - (viewModel.rewardsAmount.value?.toFloatOrNull() ?: 0f)
        binding.tvTotal.text = price(total.toString())
    }
}

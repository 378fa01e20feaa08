package app.checkout

import android.app.Application
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.ui.listeners.MultiActionClickListener
import app.util.AppConstants
import app.velrivo.android.databinding.RewardsBinding
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.defaultData.DefaultData
import b1.b_2
import j6.RewardsRepository
import viewmodel.CartSharedViewModel
import viewmodel.RewardsViewModel

/** The cart's rewards and total: the applied rewards' amount, which its cancel icon clears, and the total after discounts. */
class RewardsFragment : BaseFragment<RewardsBinding, RewardsViewModel, RewardsRepository>() {
    override val app: Application get() = requireActivity().application
    override val viewModelClass = RewardsViewModel::class.java
    val rewardsViewModel: RewardsViewModel get() = viewModel
    override fun createRepository() = RewardsRepository(b_2().buildApi())
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) = RewardsBinding.inflate(inflater, container, false)

    lateinit var defaultData: DefaultData
    val shared by lazy { ViewModelProvider(requireActivity())[CartSharedViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultData = ApiData.getDefaultData(requireContext())
        val settings = ApiData.getSettingsData(requireContext())
        val shown = if (AppConstants.appliedRewards.isEmpty()) View.GONE else View.VISIBLE
        listOf(binding.ivRewardsCancel, binding.tvRewardsAmount, binding.tvRewardsHeading).forEach { it.visibility = shown }
        binding.tvRewardsAmount.text = Html.fromHtml("-" + price(viewModel.rewardsAmount.value ?: "0"), Html.FROM_HTML_MODE_COMPACT)
        binding.ivRewardsCancel.setOnClickListener(MultiActionClickListener(1, this, settings))
        refreshTotals()
    }

    private fun price(amount: String) =
        AppConstants.formatPrice(amount, ApiData.getSettingsData(requireContext()), Html.fromHtml(defaultData.currency_symbol.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString())

    /** Shows the cart total less the coupon discount and the applied rewards. */
    fun refreshTotals() {
        val total = (shared.cartTotal.value ?: 0f) - (shared.discount.value ?: 0f) - (viewModel.rewardsAmount.value?.toFloatOrNull() ?: 0f)
        binding.tvTotal.text = price(total.toString())
    }
}

package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.safeApiCall
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.checkoutFields.MultipleOptionData
import app.velrivo.android.network.models.shipping.ShippingMethodModel
import b1.b_2
import j6.ShippingRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.ShippingViewModel
import viewmodel.shippingMethods

/** The checkout step after the addresses: the shipping options of the shipping address's zone, as option rows, kept in ApiData. */
class ShippingOptionsFragment : Fragment() {
    val viewModel by lazy { ShippingViewModel(ShippingRepository(b_2().buildApi())) }
    val checkoutViewModel: CheckoutViewModel by viewModels()
    val options = ArrayList<MultipleOptionData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            setBackgroundColor(checkoutViewModel.backgroundColor.toArgb())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.shippingMethodsResult.observe(viewLifecycleOwner) { result ->
            val methods = (result as? ApiResult.Success)?.data ?: return@observe
            options.clear()
            methods.mapTo(options) { MultipleOptionData(it.asJsonObject["title"].asString) }
            ShippingOptionsHandler(this)(options)
            (view as RecyclerView).adapter = OptionRowsAdapter(options, CheckboxOptionBinder(checkoutViewModel, options))
        }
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
}

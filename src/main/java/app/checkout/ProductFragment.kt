package app.checkout

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ViewModelFactory
import app.ui.listeners.PurchaseQueryListener
import app.velrivo.android.BaseApplication
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.wishlist.AddWishList
import api.ApiProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import common.cleanHtml
import j6.ProductDetailsRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.GetProductDetailsCoroutine
import viewmodel.ProductDetailsViewModel
import viewmodel.ProductWishListCoroutine

/** The product screen: a product's name, price and text from the server, its wishlist heart and its store (Play Billing) details. */
class ProductFragment : Fragment() {
    lateinit var viewModel: ProductDetailsViewModel
    lateinit var heart: ImageView

    /** The answer to the SKU-details query: whether the store sells this product, and its details. */
    var purchaseDetails: Pair<Boolean, SkuDetails?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val id = requireArguments().getLong("product_id").toString()
        viewModel = ViewModelProvider(this, ViewModelFactory(ProductDetailsRepository(ApiProvider().buildApi()), requireActivity().application))[ProductDetailsViewModel::class.java]
        val title = TextView(context).apply { textSize = 18f }
        val price = TextView(context)
        val text = TextView(context)
        heart = ImageView(context).apply { setImageResource(R.drawable.ic_heart) }
        if (id in ApiData.getProductList(context)) HeartIconSetter(heart, this)(true)
        heart.setOnClickListener { addToWishlist(id) }
        viewModel.productDetailsResult.observe(viewLifecycleOwner) { result ->
            val product = (result as? ApiResult.Success)?.data ?: return@observe
            title.text = product.get("name")?.asString
            price.text = ApiData.getDefaultData(context).currency_symbol.orEmpty() + product.get("price")?.asString.orEmpty()
            text.text = cleanHtml(product.get("description")?.asString.orEmpty())
        }
        lifecycleScope.launch { GetProductDetailsCoroutine(viewModel, id).run() }
        queryPurchase(id)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            setBackgroundColor(Color.WHITE)
            listOf(title, heart, price, text).forEach { addView(it) }
        }
    }

    /** Adds the product to the customer's wishlist on the server; once it is there it is kept as a favourite and the heart turns red. */
    private fun addToWishlist(id: String) {
        val context = requireContext()
        val token = ApiData.getAuthToken(context)
        lifecycleScope.launch {
            ProductWishListCoroutine(viewModel, id, AddWishList(id.toLong()), token) { added ->
                if (added) ApiData.saveProductList(context, ApiData.getProductList(context) - id + id)
                HeartIconSetter(heart, this@ProductFragment)(added)
            }()
        }
    }

    /** Asks Play Billing for the product's SKU details; without a connected store the answer is "not sold, unpaid". */
    private fun queryPurchase(id: String) {
        val client = (requireActivity().application as BaseApplication).getBillingClient()
        val holder = PurchaseDetailsHolder(this)
        if (!client.isReady) {
            lifecycleScope.launch { IapProductsContinuation { holder(Pair(it, null)) }(this) }
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(id)).setType(BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params, PurchaseQueryListener(this, id, holder))
    }
}

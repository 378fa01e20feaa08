/*
 * Shows a RecyclerView of product cards fed by a Pager over ProductPagingSource, turning each
 * server JSON object into a PostListValue with cart and favourite state read from ApiData at load
 * time. Card actions return through onItemAction, which writes the cart in ApiData, updates
 * HomeActivity's cart badge and refreshes the adapter so cards reload with the new state. The
 * heart goes to toggleWishlist, which refreshes on its own. The host must be HomeActivity, since
 * onItemAction casts to it.
 */
package products

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.map
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewModelFactory
import app.checkout.ProductFragment
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.network.models.cart.CartProductItem
import app.velrivo.android.network.models.wishlist.AddWishList
import app.velrivo.android.ui.activities.HomeActivity
import api.ApiProvider
import com.google.gson.JsonObject
import j6.ProductListRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import postlist.ActionHandler
import postlist.PostListValue
import viewmodel.WishListCoroutine
import viewmodel.WishListViewModel
import kotlin.math.roundToInt

/** The product list screen: the store's products paged into cards; a card opens its product, its controls fill the cart and the wishlist. */
class ProductListFragment : Fragment(), ActionHandler {
    /**
     * Set in onCreateView; onItemAction and toggleWishlist use it, so neither may run before the
     * view exists.
     */
    lateinit var adapter: ProductListAdapter
    lateinit var wishListViewModel: WishListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val repository = ProductListRepository(ApiProvider().buildApi())
        wishListViewModel = ViewModelProvider(this, ViewModelFactory(repository, requireActivity().application))[WishListViewModel::class.java]
        // Missing arguments or a missing key fall back to the two-column grid.
        val grid = arguments?.getBoolean("grid_layout", true) ?: true
        adapter = ProductListAdapter(context, grid, this)
        // An empty category counts as none, so products of every category load.
        val category = arguments?.getString("category")?.takeIf { it.isNotEmpty() }
        lifecycleScope.launch {
            // Both sizes are 10, so every load asks for 10 and a page of fewer than 10 ends the
            // list.
            Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { ProductPagingSource(repository, category) }.flow
                .map { page -> page.map { it.toProductValue(context) } }.collectLatest { adapter.submitData(it) }
        }
        return RecyclerView(context).also {
            it.layoutManager = if (grid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
            it.adapter = adapter
            it.setBackgroundColor(Color.WHITE)
        }
    }

    override fun onItemAction(item: PostListValue, action: Int) {
        val context = requireContext()
        val cart = ApiData.getCartItems(context)
        when (action) {
            // Opens the product screen with its id; the badge update and refresh below still run.
            0 -> (requireActivity() as HomeActivity).addFragment(ProductFragment().apply { arguments = bundleOf("product_id" to item.id) }, true)
            // Appends a cart entry with quantity "1", built from the card's type,
            // sold-individually flag, id, title and price.
            1 -> ApiData.saveCartItems(context, cart + CartProductItem(item.id, null, "1", Value(item.type, item.soldIndividually, item.id, item.title, item.price)))
            // A positive quantity is stored as text; zero or less removes every cart entry with
            // this id.
            2 -> if (item.cartQuantity > 0) ApiData.updateCartQuantity(context, item.cartQuantity.toString(), item.id)
                else ApiData.saveCartItems(context, cart.filter { it.id != item.id })
            // Returns early: toggleWishlist refreshes the adapter itself, and the cart badge is
            // left as it is.
            3 -> return toggleWishlist(item)
        }
        (requireActivity() as HomeActivity).updateCartBadge()
        // Refreshing reloads the pages, so each card re-reads its cart quantity and favourite
        // state from ApiData.
        adapter.refresh()
    }

    /** Drops a wishlisted product from the favourites, or adds it to the customer's wishlist on the server and, once there, to the favourites. */
    private fun toggleWishlist(item: PostListValue) {
        val context = requireContext()
        val id = item.id.toString()
        if (item.isInWishlist) {
            ApiData.saveProductList(context, ApiData.getProductList(context) - id)
            return adapter.refresh()
        }
        val token = ApiData.getAuthToken(context)
        lifecycleScope.launch {
            // The id joins the favourites only when the callback reports it added. Removing it
            // first leaves a single copy if it was already there once.
            WishListCoroutine(wishListViewModel, token, AddWishList(item.id), id) { added ->
                if (added) ApiData.saveProductList(context, ApiData.getProductList(context) - id + id)
            }.run()
            adapter.refresh()
        }
    }

    /** A server product as a card: prices in the store's currency, its cart quantity and whether it is a favourite. */
    private fun JsonObject.toProductValue(context: Context): PostListValue {
        // Missing fields and JSON null both read as "", so names and prices never come back null.
        fun text(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val id = get("id").asLong
        val symbol = ApiData.getDefaultData(context).currency_symbol.orEmpty()
        val (regular, sale) = text("regular_price") to text("sale_price")
        val onSale = get("on_sale")?.asBoolean == true
        // Only a stock_status of "instock" counts as in stock; any other value, or none, shows
        // "Out of stock".
        val inStock = text("stock_status") == "instock"
        // For example, with regular "50" and sale "40" on sale, discountPercentage is (1 - 40/50)
        // * 100 = 20, shown as "20". hasOptions is true when variations has any element.
        return PostListValue(
            id = id, title = text("name"), images = getAsJsonArray("images")?.map { it.asJsonObject.get("src").asString }.orEmpty(),
            cartQuantity = ApiData.getCartQuantity(context, id),
            isInWishlist = id.toString() in ApiData.getProductList(context),
            averageRating = text("average_rating"), reviewCount = get("rating_count")?.asInt ?: 0,
            salePrice = sale, regularPriceText = symbol + regular, salePriceText = sale.takeIf { it.isNotEmpty() }?.let { symbol + it },
            onSale = onSale, showDiscount = onSale, discountBackgroundColor = "#E53935", discountTextColor = "#FFFFFF",
            discountPercentage = if (onSale) ((1 - sale.toDouble() / regular.toDouble()) * 100).roundToInt().toString() else "",
            stockStatus = if (inStock) "In stock" else "Out of stock", inStock = inStock,
            stockQuantity = get("stock_quantity")?.asInt, type = text("type"),
            hasOptions = (getAsJsonArray("variations")?.size() ?: 0) > 0,
            price = text("price"), soldIndividually = get("sold_individually")?.asBoolean == true
        )
    }
}

package app.velrivo.android.ui.activities

import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.map
import app.base.ViewModelFactory
import app.logging.AppLogger
import app.pages.ui.PageListListener
import app.pages.ui.PageNode
import api.ApiProvider
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import com.appmysite.baselibrary.custompages.AMSPageListComposeView
import j6.CustomPageRepository
import j6.DetailsRepository
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import listeners.PagingListener
import result.ApiResult
import viewmodel.CustomPageViewModel
import viewmodel.DetailsPageCoroutine
import viewmodel.DetailsViewModel
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import app.checkout.MenuFragment
import app.theme.ErrorDialogHelper
import app.theme.NetworkViewModel
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.R
import androidx.compose.foundation.Image
import androidx.compose.ui.res.painterResource
import androidx.core.os.bundleOf
import app.theme.ThemeColors
import app.velrivo.android.base.BaseActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The store's home host: its fragments stack in the container between the menu control and the bottom bar. */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<View>(R.id.menu_button).setOnClickListener { addFragment(MenuFragment(), true) }
        findViewById<View>(R.id.cart_button).setOnClickListener { addFragment(app.checkout.CartFragment(), true) }
        updateCartBadge()
    }

    /** The bottom bar's tabs, by the menu items they show. */
    val bottomMenus = mutableListOf<CustomProMenus>()
    var selectedBottomMenu = -1

    /** The tab that shows the given menu item, or -1. */
    fun getBottomMenuPosition(type: String, item: CustomProMenus): Int =
        bottomMenus.indexOfFirst { it.item_type == type && it.slug == item.slug }

    fun selectBottomMenu(position: Int) {
        selectedBottomMenu = position
        getFragmentForMenu(bottomMenus[position], true)?.let { addFragment(it, false) }
    }

    /** The screen of a menu item; null where no fragment shows that kind of item (pages are views in the container). */
    fun getFragmentForMenu(item: CustomProMenus, fromBottom: Boolean): Fragment? = when (item.item_type) {
        "support" -> app.checkout.SupportFragment()
        "about" -> app.checkout.AboutFragment()
        "post", "posts" -> app.postlist.PostListFragment()
        "products", "product_cat" -> products.ProductListFragment().apply { arguments = androidx.core.os.bundleOf("category" to item.object_id) }
        // a server menu's item (a WordPress taxonomy or post type) by its object: a post category the posts, a post its detail
        "taxonomy", "post_type" -> when (item.`object`) {
            "product_cat" -> getFragmentForMenu(item.copy(item_type = "product_cat"), fromBottom)
            "category" -> app.postlist.PostListFragment()
            "post" -> app.checkout.DetailFragment().apply { arguments = androidx.core.os.bundleOf("post_id" to item.object_id.toLong()) }
            else -> getFragmentForMenu(item.copy(item_type = ""), fromBottom)
        }
        // a page item (a custom item's selected page, a server menu's object id) shows that page, one with none the pages
        else -> null.also {
            if (item.`object` == "page") item.individual_selected_item_id.ifEmpty { item.object_id }.let { id ->
                if (id.isEmpty()) showPages(item.rest_base.ifEmpty { "pages" }) else showPage("page", id)
            }
        }
    }

    fun closeMenuFragment(fragment: Fragment) = removeFragment(fragment)

    private fun networkStatus() = networkViewModel.networkStatus

    override fun onNetworkConnected() {
        networkStatus()?.postValue(true)
    }

    override fun onNetworkLost() {
        networkStatus()?.postValue(false)
    }

    fun registerNetworkCallback() =
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkMonitor)

    fun unregisterNetworkCallback() = connectivityManager.unregisterNetworkCallback(networkMonitor)

    fun setBottomNavVisibility(visibility: Int) {
        findViewById<View>(R.id.bottom_nav).visibility = visibility
    }

    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.commit {
            add(R.id.container, fragment)
            if (addToBackStack) addToBackStack(null)
        }
    }

    fun removeFragment(fragment: Fragment) {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
        else supportFragmentManager.commit { remove(fragment) }
    }

    fun goBack() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    /** A title bar's left button, clicked on the given fragment: back closes it. */
    fun setLeftButton(leftButton: AMSTitleBar.LeftButton, fragment: Fragment) {
        if (leftButton == AMSTitleBar.LeftButton.BACK) removeFragment(fragment)
    }

    /** The network status its fragments share, by `by viewModels()`'s pieces: the activity's store, default factory and extras. */
    val networkViewModel: NetworkViewModel by ViewModelLazy(
        NetworkViewModel::class, HomeViewModelStoreProvider(this), HomeViewModelFactoryProvider(this),
        HomeViewModelCreationExtrasProvider(this)
    )

    /** Shows a text, translated, as a short toast. */
    fun showToast(text: String) = ErrorDialogHelper.translate(text, HomeActivityToast(this))

    /** Shows an error text, translated, as a short toast. */
    fun showErrorToast(text: String) = ErrorDialogHelper.handleError(text, HomeActivityToastAlt(this))

    /** The custom pages of a page type in the container, paged from the server; a tapped page opens its detail. */
    fun showPages(slug: String) = showInContainer(bundleOf("slug" to slug)) as AMSPageListComposeView

    /** The view of a page type's list, as [PageViewFragment] shows it. */
    fun pagesView(slug: String): AMSPageListComposeView {
        val api = ApiProvider().buildApi()
        val model = ViewModelProvider(this, ViewModelFactory(CustomPageRepository(api), application))["pages-$slug", CustomPageViewModel::class.java]
        model.pageSlug = slug
        model.listener = object : PagingListener {
            override fun onPageLoaded(page: Int, count: Int) = AppLogger.log("Pages", "page $page: $count")
        }
        val view = AMSPageListComposeView(this)
        view.listener = object : PageListListener {
            override fun onRefresh() = AppLogger.log("Pages", "refresh")
            override fun onLoadError() {
                view.hideLoader()
                view.emptyStateView?.setContent { Image(painterResource(ThemeColors.errorImage()), getString(R.string.pages_error)) }
            }
            override fun onLoadFinished() = AppLogger.log("Pages", "loaded")
            override fun onItemClick(node: PageNode) { showPage("page", node.slug.orEmpty()) }
        }
        view.setPages(model.uiState.map { data -> data.map { item -> PageNode().also { it.title = item.title; it.slug = item.slug } } })
        return view
    }

    /** A page's detail, read from the server; its links open their pages. */
    fun showPage(type: String, id: String) = showInContainer(bundleOf("type" to type, "id" to id)) as AMSPageDetailView

    /** The view of a page's detail, as [PageViewFragment] shows it. */
    fun pageView(type: String, id: String): AMSPageDetailView {
        val model = ViewModelProvider(this, ViewModelFactory(DetailsRepository(ApiProvider().buildApi(), null, null), application))[DetailsViewModel::class.java]
        val view = AMSPageDetailView(this)
        view.listener = object : AMSPageDetailView.PageDetailListener {
            override fun onImageClick(url: String) = AppLogger.log("Pages", "image $url")
            override fun onGalleryImageClick(position: Int, view: View, urls: List<String>) = AppLogger.log("Pages", "gallery $position")
            override fun onItemClick(id: String, title: String, isLink: Boolean) { showPage(type, id) }
        }
        lifecycleScope.launch {
            DetailsPageCoroutine(model, "page-details", type, id)()
            val page = (model.pageDetailsResult.value as? ApiResult.Success)?.data ?: return@launch
            view.setPage(page.title.orEmpty(), page.content.orEmpty(), emptyList(), page.featured_image, page.gallery.orEmpty(), ArrayList(page.links.orEmpty()))
        }
        return view
    }

    /**
     * A page view held by a fragment, so that the screens opened next come over it and back returns to it; the
     * fragment builds it from its arguments, again after a re-creation. Gives the view.
     */
    private fun showInContainer(arguments: Bundle): View {
        val fragment = PageViewFragment().also { it.arguments = arguments }
        addFragment(fragment, true)
        supportFragmentManager.executePendingTransactions()
        return fragment.requireView()
    }

    /** Before a screen opens over the current one: the keyboard of the screen left behind closes. */
    fun prepareNavigation() {
        currentFocus?.let { getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /** The cart button's badge: the number of lines in the cart. */
    fun updateCartBadge() {
        findViewById<android.widget.TextView>(R.id.cart_button).text =
            getString(R.string.cart_badge, app.velrivo.android.network.ApiData.getCartItems(this).size)
    }
}

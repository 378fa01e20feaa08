package app.velrivo.android

import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.r0_2
import app.pages.model.PageItem
import app.pages.ui.ForceRefreshAction
import app.pages.ui.ImageClickAction
import app.pages.ui.ImageGalleryClick
import app.pages.ui.PageDetailClickAction
import app.pages.ui.PageDetailLinkClick
import app.pages.ui.PageElement
import app.pages.ui.PageListListener
import app.pages.ui.PageNode
import app.pages.ui.RefreshAction
import app.ui.listeners.ItemHapticClickListener
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.ui.activities.HomeActivity
import b1.b_2
import backend.StoreBackend
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import com.appmysite.baselibrary.custompages.AMSPageListComposeView
import j6.CategoryRepository
import j6.DetailsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import result.ApiResult
import viewmodel.CategoryViewModel
import viewmodel.CustomPageViewModel
import viewmodel.DetailsPageCoroutine
import viewmodel.DetailsViewModel
import viewmodel.GetCustomCategoriesCoroutine
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PagesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StoreBackend
    private lateinit var base: String
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        backend = StoreBackend()
        base = startHost(backend)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.shutdown()

    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(10)
        }
        assertTrue(check())
    }

    /** The semantics nodes of every Compose view in the window. */
    private fun nodes(): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        return roots(home.window.decorView).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun tappable() = nodes().filter { SemanticsActions.OnClick in it.config }
    private fun tap(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theHeaderOpensAndCloses() {
        home.showPages("page")
        until { nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("closed") } }
        tap(tappable().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("closed") })
        until { nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("opened") } }
        tap(tappable().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("opened") })
        until { nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("closed") } }
    }

    @Test
    fun categoriesAndDetailsReportUnknownOnesAsErrors() = runBlocking {
        val api = b_2().buildApi()
        val categories = CategoryViewModel(CategoryRepository(api))
        GetCustomCategoriesCoroutine(categories, "no-such-category").run()
        assertEquals(404, (categories.customPagesResult.value as ApiResult.Error).errorCode)
        val details = DetailsViewModel(DetailsRepository(api, null, null))
        DetailsPageCoroutine(details, "page-details", "page", "999")()
        assertEquals(404, (details.pageDetailsResult.value as ApiResult.Error).errorCode)
    }

    @Test
    fun aDashboardPageTapGoesToItsHandler() {
        val page = Value(type = "page")
        var selected: Value? = null
        ItemHapticClickListener(0, { it: Value -> selected = it }, page).onClick(View(app))
        assertEquals(page, selected)
    }
}

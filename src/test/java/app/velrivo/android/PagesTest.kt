/*
 * Robolectric tests that drive HomeActivity against a StoreBackend through the custom page list,
 * the page detail, the side menu and pull-to-refresh. Each test builds the backend and then sets
 * up the activity. It then advances the main looper with step, polling in until, and reads
 * whatever Compose shows by walking the semantics tree of every Compose root in the window. Taps
 * invoke a node's OnClick action directly. Tests that pause the choreographer put back the paused
 * state captured when the class was constructed, either in stop or in their own finally block.
 */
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
import config.GlobalSettings
import app.pages.model.PageItem
import app.sidemenu.SideMenuItem
import app.checkout.MenuFragment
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
import backend.StoreBackend
import com.appmysite.baselibrary.custompages.AMSPageDetailView
import com.appmysite.baselibrary.custompages.AMSPageListComposeView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import viewmodel.CustomPageViewModel
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PagesTest {
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: StoreBackend
    private lateinit var base: String
    /**
     * The controller keeps the current activity, so home gives the new instance after
     * host.recreate().
     */
    private lateinit var host: ActivityController<HomeActivity>
    private val home get() = host.get()
    /**
     * Events noted by recorded(), in call order; JUnit makes a new instance for each test, so the
     * list starts empty. until prints it when it fails.
     */
    private val heard = mutableListOf<String>()
    /**
     * Read when the instance is built, before any test pauses frames, so stop and the finally
     * block can restore it.
     */
    private val paused = ShadowChoreographer.isPaused()

    @Before
    fun start() {
        backend = StoreBackend()
        // base is the address startHost returns; the detail test builds its expected image URL
        // from it.
        base = startHost(backend)
        host = Robolectric.buildActivity(HomeActivity::class.java).setup()
    }

    @After
    fun stop() {
        ShadowChoreographer.setPaused(paused)
        // a frame a test's last step asked for runs now: dropped with the looper's queue, Compose would wait for it in
        // the next test
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        // Shut down only after the looper has run, so nothing still queued is served by a closed
        // backend.
        backend.shutdown()
    }

    /** Runs what is due; with the frames paused, a frame's time goes by first. */
    private fun step() = if (ShadowChoreographer.isPaused()) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) else ShadowLooper.idleMainLooper()

    /**
     * Polls for up to 10 s of wall time; each round runs due work and sleeps 10 ms, giving other
     * threads time to deliver responses.
     */
    private fun until(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < deadline) {
            step(); Thread.sleep(10)
        }
        // Checks once more after the loop so a late pass still counts; on failure the message
        // holds the heard events and every shown text.
        assertTrue("$heard ${nodes().map { it.text() }}", check())
    }

    /** The host's list listener, with each call also noted. */
    private fun recorded(view: AMSPageListComposeView) = view.apply {
        // The view's own listener; the !! throws if the view has none yet.
        val host = listener!!
        // Each call is noted before it is forwarded, so heard shows the order in which the view
        // called its listener.
        listener = object : PageListListener {
            override fun onRefresh() { heard += "refresh"; host.onRefresh() }
            override fun onLoadError() { heard += "error"; host.onLoadError() }
            override fun onLoadFinished() { heard += "finished"; host.onLoadFinished() }
            override fun onItemClick(node: PageNode) { heard += "page ${node.slug}"; host.onItemClick(node) }
        }
    }

    /** The semantics nodes of every Compose view in the window. */
    private fun nodes(root: View = home.window.decorView): List<SemanticsNode> {
        // Depth-first, with each node listed before its children.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Collects every ViewRootForTest in the tree, including ones nested inside other views.
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        // rootSemanticsNode is the merged tree, so a clickable node carries its children's text.
        return roots(root).flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Several Text entries are joined with ", "; a node without text gives "".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()
    /**
     * An exact match after trimming, not a substring match.
     */
    private fun shows(text: String) = nodes().any { it.text().trim() == text }
    private fun tappable(root: View = home.window.decorView) = nodes(root).filter { SemanticsActions.OnClick in it.config }
    private fun tap(node: SemanticsNode) {
        // Runs the click handler without a touch event; step then lets the resulting recomposition
        // and navigation run.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    @Test
    fun aDashboardPageTapGoesToItsHandler() {
        val page = Value(type = "page")
        var selected: Value? = null
        // The test expects onClick to pass back the exact Value the listener was built with.
        ItemHapticClickListener(0, { it: Value -> selected = it }, page).onClick(View(app))
        assertEquals(page, selected)
    }

    @Test
    fun theListPagesTheServersPagesATappedPageOpensItsDetailAndBothShowAgainAfterARotation() {
        val view = recorded(home.showPages("page"))
        // Both conditions: the listener heard the load end and the paging data holds exactly three
        // items.
        until { "finished" in heard && view.pagingItems?.itemCount == 3 }
        val rows = view.pagingItems!!.itemSnapshotList.items
        assertEquals(listOf("About us", "Shipping and returns", "FAQ"), rows.map { it.title })
        // a row's tap hands its page to the listener (Robolectric lays no rows out under the header)
        view.listener!!.onItemClick(rows[1])
        until { shows("Returns are free within 30 days.") }
        // The last event is the tapped row's slug, so the click reached the host listener.
        assertEquals("page shipping-returns", heard.last())

        // A landscape qualifier plus recreate is a configuration change; the detail must come back
        // without a new tap.
        RuntimeEnvironment.setQualifiers("+land")
        host.recreate()
        until { shows("Returns are free within 30 days.") }
        home.goBack()
        step()
        // After goBack, the top fragment's view must be the page list again; the cast fails
        // otherwise.
        val list = home.supportFragmentManager.fragments.last().view as AMSPageListComposeView
        until { list.pagingItems?.itemSnapshotList?.items?.map { it.title } == rows.map { it.title } }
    }

    /** A side-menu page item tapped in the home host's menu; gives the page view it opens. */
    private fun fromMenu(id: String = "", restBase: String = "", then: () -> Unit = {}): View {
        // The menu button opens MenuFragment; the next line assumes it is the last fragment.
        home.findViewById<View>(R.id.menu_button).performClick()
        step()
        (home.supportFragmentManager.fragments.last() as MenuFragment).onItemClick(SideMenuItem(type = "post_type", objectValue = "page", objectId = id, restBase = restBase))
        // then runs before the looper runs, so a change it makes to the view model is in place
        // when the queued load runs.
        then()
        step()
        return home.supportFragmentManager.fragments.last().view!!
    }

    @Test
    fun aFailedListHidesTheLoaderForTheErrorImageAndAnEmptyListShowsItsText() {
        // the failed list's loader never stops: frames come only as the clock is moved
        ShadowChoreographer.setPaused(true)
        // With restBase "none" the test expects the error image rather than rows.
        val failed = fromMenu(restBase = "none") as AMSPageListComposeView
        // The error image is found by its content description, which must equal exactly the
        // pages_error string.
        until { nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(app.getString(R.string.pages_error)) } }
        assertFalse(failed.loading.value)
        // The activity-scoped view model under key "pages-pages" gets a search term that matches
        // nothing, so the list loads empty.
        val empty = fromMenu { ViewModelProvider(home)["pages-pages", CustomPageViewModel::class.java].extraParams["search"] = "no such page" } as AMSPageListComposeView
        until { shows(app.getString(R.string.pages_empty)) }
        assertFalse(empty.loading.value)
    }

    @Test
    fun pullToRefreshOnlineReloadsAndTellsTheListenerOfflineShowsNoInternet() {
        val view = recorded(home.showPages("page"))
        until { "finished" in heard }
        heard.clear()
        // An online forced refresh must report "refresh" first and then end with "finished".
        ForceRefreshAction(view, view.pagingItems!!, mutableStateOf(false))()
        until { "finished" in heard }
        assertEquals("refresh", heard.first())

        setOnline(false)
        heard.clear()
        ForceRefreshAction(view, view.pagingItems!!, mutableStateOf(false))()
        // Offline, the forced refresh sets noInternet and never reaches the listener.
        until { view.noInternet.value }
        assertFalse("refresh" in heard)
        // the plain list's refresh tells the listener even offline
        RefreshAction(view, mutableStateOf(false))()
        assertEquals("refresh", heard.last())
    }

    @Test
    fun aPageShowsTheServersTitleTextImageGalleryAndLinksItsTapsReachTheHostAndALinkOpensItsPage() {
        // the image's shimmer never ends: frames come only as the clock is moved
        ShadowChoreographer.setPaused(true)
        // A non-empty id makes the menu open the detail view.
        val view = fromMenu("401") as AMSPageDetailView
        try {
            // The title, the body text and the link text must all show.
            until { shows("About us") && shows("We make simple clothes that last.") && shows("FAQ") }
            // No text may hold U+FFFC, the object replacement character, which would mean an
            // embedded object was left inside the text.
            assertTrue(nodes().none { '\uFFFC' in it.text() })
            val host = view.listener!!
            val taps = mutableListOf<String>()
            // Delegates every other method to the host listener and only records image and gallery
            // taps.
            view.listener = object : AMSPageDetailView.PageDetailListener by host {
                override fun onImageClick(url: String) { taps += "image $url" }
                override fun onGalleryImageClick(position: Int, view: View, urls: List<String>) { taps += "gallery $position of ${urls.size}" }
            }
            // the image and the gallery's two thumbnails
            tappable(view).filter { it.text().isEmpty() }.forEach { tap(it) }
            // Compared as a set because the tap order follows the tree order; the gallery reports
            // each position out of two URLs.
            assertEquals(setOf("image $base/assets/pages/about-us.jpg", "gallery 0 of 2", "gallery 1 of 2"), taps.toSet())
            // Tapping the FAQ link must open the linked page's detail.
            tap(tappable(view).first { it.text() == "FAQ" })
            until { shows("Answers to common questions.") }
        } finally {
            // the shimmer goes with its view; the frame it asked for is let through before the frames run freely again,
            // or Compose would wait for it in the next test
            (view.parent as? ViewGroup)?.removeView(view)
            // Three frame-times let the frame the shimmer asked for run while the choreographer is
            // still paused.
            repeat(3) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
            ShadowChoreographer.setPaused(paused)
            // Drains whatever is due once frames run freely again.
            ShadowLooper.idleMainLooper()
        }
    }
}

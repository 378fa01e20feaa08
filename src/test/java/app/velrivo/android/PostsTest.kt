/*
 * Robolectric tests of the post list, the post detail, bookmarks and home navigation in
 * HomeActivity against a StoreBackend. start pauses the choreographer and gives Coil an image
 * loader whose interceptor fails every request, so images end at once. settle then moves the clock
 * a frame at a time. Rows are read from each RecyclerView child's ComposeView through its unmerged
 * semantics tree, and taps invoke OnClick actions directly. logIn signs in through LoginViewModel
 * and writes the token into shared preferences. serverBookmarks and serverList query the backend
 * directly so that the UI's state can be compared with the server's.
 */
package app.velrivo.android

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.appmysite.baselibrary.custompages.AMSPageListComposeView
import com.google.gson.JsonParser
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.checkout.HomeNavigationAction
import app.ui.listeners.BlogSelectClickListener
import app.velrivo.android.network.models.asyncDashboard.Value
import app.velrivo.android.ui.activities.AuthActivity
import api.ApiProvider
import coil.Coil
import coil.ImageLoader
import coil.intercept.Interceptor
import coil.request.ErrorResult
import fragments.HomeFragment
import j6.LoginRepository
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.ApiResult
import viewmodel.LoginViewModel
import viewmodel.performLogin
import java.util.concurrent.TimeUnit
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import config.GlobalSettings
import app.checkout.DetailFragment
import app.postlist.AMSPostListValue
import app.postlist.PostListFragment
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.ui.activities.HomeActivity
import backend.StoreBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PostsTest {
    private lateinit var backend: StoreBackend
    private lateinit var base: String
    /**
     * The choreographer's state before start paused it; stop restores it.
     */
    private var paused = false
    /**
     * A getter, so every use reads the same named preferences file from the current application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    @Before
    fun start() {
        backend = StoreBackend()
        // base is the address startHost returns, used by serverBookmarks and serverList.
        base = startHost(backend)
        // the list's shimmer never ends: frames come only as the clock is moved
        paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        // Coil's requests end at once (as failed loads, drawn with the error image): under Robolectric they never finish
        Coil.setImageLoader(ImageLoader.Builder(RuntimeEnvironment.getApplication()).components {
            add(object : Interceptor {
                // Returns an ErrorResult for every request without loading anything.
                override suspend fun intercept(chain: Interceptor.Chain) = ErrorResult(null, chain.request, IllegalStateException("no images here"))
            })
        }.build())
    }

    @After
    fun stop() {
        // Resets Coil so the failing image loader does not carry over to other tests.
        Coil.reset()
        ShadowChoreographer.setPaused(paused)
        backend.shutdown()
    }

    /** Opens a post's detail in the home host and gives its title once it shows. */
    private fun openPost(home: HomeActivity, id: Long): String {
        // The post id is passed as a Long under "post_id".
        val detail = DetailFragment().apply { arguments = bundleOf("post_id" to id) }
        home.addFragment(detail, true)
        val deadline = System.currentTimeMillis() + 10_000
        // The title is the text of the first child TextView of the detail's LinearLayout; it stays
        // empty until the view exists and is filled.
        fun title() = ((detail.view as? LinearLayout)?.getChildAt(0) as? TextView)?.text?.toString().orEmpty()
        // Frame-sized steps for up to 10 s of wall time; an empty string can come back, and the
        // caller's assertion catches it.
        while (title().isEmpty() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); Thread.sleep(10) }
        return title()
    }

    @Test
    fun aPostOpensFromTheServerAndOfflineFromTheRoomCache() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val online = openPost(home, 102)
        // The title must be non-empty and hold no '<', so no raw HTML tag is shown.
        assertTrue(online.isNotEmpty() && '<' !in online)
        setOnline(false)
        // After setOnline(false) the same post must show the same title as online.
        assertEquals(online, openPost(home, 102))
    }

    /** Runs the main looper a frame at a time (the clock moves on) until the condition holds, at most 10 s of frames. */
    private fun settle(until: () -> Boolean) {
        // At most 600 frames of 16 ms, 9.6 s of looper time; it returns silently either way, and
        // each caller asserts afterwards.
        repeat(600) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (until()) return
            Thread.sleep(5)
        }
    }

    /** Anna's login on the server, kept as the app keeps it; gives her token. */
    private fun logIn(): String {
        val vm = LoginViewModel(LoginRepository(ApiProvider().buildApi()))
        // runBlocking waits for performLogin to finish before the result is read.
        runBlocking { performLogin(vm, "anna@example.com", hashMapOf("password" to "Anna#2024")) }
        // The cast throws if the login did not succeed; the token is the "token" field of the
        // response data.
        val token = (vm.loginResult.value as ApiResult.Success).data["token"].asString
        // commit writes synchronously, so an activity built right after sees the logged-in state.
        prefs.edit().putBoolean("isLoggedIn", true)
            .putString("login_data", """{"token_type":"Bearer","access_token":"$token"}""").commit()
        return token
    }

    /** The post list opened in the home host through its menu routing, or the given list screen. */
    private fun openPosts(home: HomeActivity, screen: PostListFragment? = null): PostListFragment {
        // With no screen given, the list comes from the menu routing for item_type "posts"; the
        // cast fails if that routing returns another fragment.
        val list = screen ?: home.getFragmentForMenu(CustomProMenus(item_type = "posts"), false) as PostListFragment
        home.addFragment(list, true)
        // Done once the first row has any text, meaning the first page is laid out.
        settle { rows(list).firstOrNull()?.let { texts(it).isNotEmpty() } == true }
        return list
    }

    /** The semantics of each list row on screen. */
    private fun rows(list: PostListFragment): List<SemanticsNode> {
        // Empty until the fragment's view exists and is a RecyclerView.
        val recycler = list.view as? RecyclerView ?: return emptyList()
        return (0 until recycler.childCount).mapNotNull {
            ((recycler.getChildAt(it) as ComposeView).getChildAt(0) as? RootForTest)?.semanticsOwner?.unmergedRootSemanticsNode
        }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
    /**
     * Nodes without a Text property are skipped; several entries on one node are joined with ", ".
     */
    private fun texts(node: SemanticsNode) = nodes(node).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }

    /** Taps a row's clickable part: 0 the card, 1 the bookmark icon. */
    private fun tap(row: SemanticsNode, index: Int) {
        // The index counts clickable nodes in depth-first order; idleMainLooper then runs what is
        // due without moving the clock.
        nodes(row).filter { SemanticsActions.OnClick in it.config }[index].config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The signed-in user's bookmarks as the server's raw JSON text, such as "[105]" or "[]".
     */
    private fun serverBookmarks(token: String): String = OkHttpClient().newCall(
        Request.Builder().url("$base/bookmarks").header("Authorization", "Bearer $token").build()
    ).execute().body!!.string()

    @Test
    fun theListPagesTheServersPostsInTheFullCardAndTheCompactRowWithTheHtmlStripped() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Two passes: null opens the list through the menu routing, and the second pass is a list
        // built with full_layout false.
        for (screen in listOf(null, PostListFragment().apply { arguments = bundleOf("full_layout" to false) })) {
            val list = openPosts(home, screen)
            val first = texts(rows(list).first())
            // The first row must show its title, its excerpt text and its date.
            assertTrue(first.toString(), first.containsAll(listOf("Our new store opens", "Visit us downtown.", "2024-04-02")))
            assertTrue(rows(list).flatMap { texts(it) }.none { "<" in it })
            // The list holds five items in both layouts.
            assertEquals(5, list.adapter.itemCount)
        }
    }

    @Test
    fun aCompactRowDropsEachShortcodeButKeepsTheTextBetweenThem() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = openPosts(home, PostListFragment().apply { arguments = bundleOf("full_layout" to false) })
        // A standalone ComposeView added to the activity, so renderPost can be checked on a chosen
        // value outside the list.
        val row = ComposeView(home).also { home.addContentView(it, ViewGroup.LayoutParams(-1, -2)) }
        // The excerpt wraps bracketed shortcodes inside a paragraph tag.
        row.setContent { list.adapter.renderPost(AMSPostListValue(7, title = "Hours", excerpt = "<p>[b]Open daily[/b] from nine</p>")) }
        fun shown() = texts((row.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
        settle { "Hours" in shown() }
        // The shortcodes go and the words between them stay, joined as "Open daily from nine".
        assertTrue(shown().toString(), "Open daily from nine" in shown())
    }

    @Test
    fun aTappedPostOpensItsDetailThroughTheHost() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = openPosts(home)
        tap(rows(list).first(), 0)
        // Every child of the container's DetailFragment layout is read as a TextView; a child of
        // another type would throw.
        fun detail() = ((home.supportFragmentManager.findFragmentById(R.id.container) as? DetailFragment)?.view as? LinearLayout)
            ?.let { d -> (0 until d.childCount).map { (d.getChildAt(it) as TextView).text.toString() } }.orEmpty()
        settle { detail().firstOrNull().orEmpty().isNotEmpty() }
        // The title is followed by the body text.
        assertEquals(listOf("Our new store opens", "Our first shop opens downtown on 2 April."), detail())
    }

    @Test
    fun aBookmarkTapLoggedInIsStoredOnTheServerAndKeptLocallyAndLoggedOutAsksForLogin() {
        val token = logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = openPosts(home)
        // Index 1 is the bookmark icon; the first row is post 105.
        tap(rows(list).first(), 1)
        settle { list.viewModel.bookmarkIds == listOf(105L) }
        assertEquals(listOf(105L), list.viewModel.bookmarkIds)
        // The adapter's item shows as saved as well as the view model's id list.
        assertTrue(list.adapter.snapshot().first()!!.isSavedSelectedKey)
        assertEquals("[105]", serverBookmarks(token))

        // A second tap on the same icon removes the bookmark both locally and on the server.
        tap(rows(list).first(), 1)
        settle { list.viewModel.bookmarkIds.isEmpty() }
        assertFalse(list.adapter.snapshot().first()!!.isSavedSelectedKey)
        assertEquals("[]", serverBookmarks(token))

        // Only the flag is cleared; the stored token stays, but the tap must now start
        // AuthActivity and leave the server's list as it was.
        prefs.edit().putBoolean("isLoggedIn", false).commit()
        tap(rows(list).first(), 1)
        assertEquals(AuthActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("[]", serverBookmarks(token))
    }

    @Test
    fun theHomeScreensNavigationAndABlogTileOpenTheirTargets() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val homeScreen = HomeFragment()
        home.addFragment(homeScreen, true)
        // Runs the queued add, so the fragment is attached before the navigation action uses it.
        home.supportFragmentManager.executePendingTransactions()
        HomeNavigationAction(homeScreen)()
        home.supportFragmentManager.executePendingTransactions()
        // The navigation must leave a DetailFragment among the fragments.
        assertTrue(home.supportFragmentManager.fragments.any { it is DetailFragment })

        val blog = Value(type = "blog")
        var selected: Value? = null
        // The test expects onClick to pass back the exact Value the listener was built with.
        BlogSelectClickListener(blog) { it: Value -> selected = it }.onClick(View(home))
        assertEquals(blog, selected)
    }

    /** The whole list at path as the server gives it in one page: each item's value of key. */
    private fun serverList(path: String, key: String) = JsonParser.parseString(OkHttpClient().newCall(Request.Builder()
        .url("$base/$path?per_page=100").build()).execute().body!!.string()).asJsonArray.map { it.asJsonObject[key].asString }

    @Test
    fun thePageListAndThePostListFromTheMenuShowEachOfSixtyFourOnceInTheServersOrder() {
        // more than Paging's first load of three pages
        for (kind in listOf("posts", "pages")) backend.data.getAsJsonArray(kind).let { items ->
            repeat(64 - items.size()) { items.add(items[0].deepCopy().asJsonObject.apply { addProperty("id", 1000 + it); addProperty("slug", "copy-$it") }) }
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The returned fragment is ignored; the list is read from the container's first child once
        // the transaction runs.
        home.getFragmentForMenu(CustomProMenus(item_type = "page", `object` = "page"), false)
        home.supportFragmentManager.executePendingTransactions()
        val pages = home.findViewById<ViewGroup>(R.id.container).getChildAt(0) as AMSPageListComposeView
        // Done when the last item is loaded and no further page can be appended.
        settle { pages.pagingItems?.run { itemCount > 0 && get(itemCount - 1) != null && loadState.append.endOfPaginationReached } == true }
        // The list's slugs must equal the server's in order, so each appears once.
        assertEquals(serverList("pages/page", "slug"), pages.pagingItems!!.itemSnapshotList.items.map { it.slug })

        val list = openPosts(home)
        var end = false
        list.adapter.addLoadStateListener { end = it.append.endOfPaginationReached }
        // Each frame scrolls to the current last row, which makes the list load the next page
        // until the end is reached.
        settle { (list.view as RecyclerView).scrollToPosition(list.adapter.itemCount - 1); end }
        // Post ids are compared as strings with the server's ids, in order.
        assertEquals(serverList("posts", "id"), list.adapter.snapshot().map { it!!.postId.toString() })
    }

    @Test
    fun aPostSavedEarlierShowsSavedWhenTheListOpensAgainAndUnSavingItThereClearsIt() {
        val token = logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val first = openPosts(home)
        tap(rows(first).first(), 1)
        settle { first.viewModel.bookmarkIds == listOf(105L) }
        // A new list instance must read the saved state back.
        val again = openPosts(home)
        assertTrue(again.adapter.snapshot().first()!!.isSavedSelectedKey)
        tap(rows(again).first(), 1)
        settle { again.viewModel.bookmarkIds.isEmpty() }
        assertEquals("[]", serverBookmarks(token))
        // After unsaving, a third list shows the post as not saved.
        assertFalse(openPosts(home).adapter.snapshot().first()!!.isSavedSelectedKey)
    }
}

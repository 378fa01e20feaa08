package app.velrivo.android

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.r0_2
import app.checkout.DetailFragment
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PostsTest {
    private lateinit var backend: StoreBackend

    @Before
    fun start() {
        backend = StoreBackend().also { startHost(it) }
    }

    @After
    fun stop() = backend.shutdown()

    /** Opens a post's detail in the home host and gives its title once it shows. */
    private fun openPost(home: HomeActivity, id: Long): String {
        val detail = DetailFragment().apply { arguments = bundleOf("post_id" to id) }
        home.addFragment(detail, true)
        val deadline = System.currentTimeMillis() + 10_000
        fun title() = ((detail.view as? LinearLayout)?.getChildAt(0) as? TextView)?.text?.toString().orEmpty()
        while (title().isEmpty() && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        return title()
    }

    @Test
    fun aPostOpensFromTheServerAndOfflineFromTheRoomCache() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val online = openPost(home, 102)
        assertTrue(online.isNotEmpty() && '<' !in online)
        setOnline(false)
        assertEquals(online, openPost(home, 102))
    }

    @Test
    fun theMenuRoutesPostsToThePostList() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(home.getFragmentForMenu(CustomProMenus(item_type = "posts"), false) is PostListFragment)
    }
}

/*
 * Builds the post list screen in code. onCreateView wires a repository into PostsListViewModel,
 * sets its endpoint, token and listener, then builds the adapter and a RecyclerView. A lifecycle
 * coroutine loads the saved bookmark ids first, then maps each paging page to row values and
 * submits it. The order matters because toPostValue reads bookmarkIds while it maps. Bookmark taps
 * go through bookmark(), which replaces bookmarkIds with the server's answer and updates the
 * cached posts.
 */
package app.postlist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewModelFactory
import app.checkout.DetailFragment
import app.logging.AppLogger
import app.velrivo.android.base.AppDatabase
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponseItem
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.HomeActivity
import api.ApiProvider
import listeners.PostsListener
import j6.PostsRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import viewmodel.BookmarkViewModel
import viewmodel.PostsListViewModel
import viewmodel.UpdateBookmarkLocallyCoroutine

/** The post list screen: the server's posts paged by PostsListViewModel; a tap opens the post, the bookmark icon saves it. */
class PostListFragment : Fragment() {
    lateinit var viewModel: PostsListViewModel
    lateinit var adapter: PostListComposeAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // A new repository is built on every view creation; this local one also serves the
        // bookmark fetch below.
        val repository = PostsRepository(ApiProvider().buildApi(), AppDatabase.provider.getDatabase(context))
        viewModel = ViewModelProvider(this, ViewModelFactory(repository, requireActivity().application))[PostsListViewModel::class.java]
        viewModel.url = "posts"
        // An empty token counts as logged out, so the bookmark fetch below is skipped.
        viewModel.token = ApiData.getAuthToken(context)
        viewModel.listener = object : PostsListener {
            // The listener only logs each page's number and count.
            override fun onPageLoaded(page: Int, count: Int) = AppLogger.log("PostList", "page $page: $count posts")
        }
        // full_layout defaults to true when the argument or the whole bundle is missing. The
        // bookmark key is turned into a Long before it reaches bookmark().
        adapter = PostListComposeAdapter(context, arguments?.getBoolean("full_layout", true) ?: true,
            onItemClick = { post ->
                (requireActivity() as HomeActivity).addFragment(DetailFragment().apply { arguments = bundleOf("post_id" to post.postId) }, true)
            },
            onBookmarkClick = { save, key, callback -> bookmark(save, key.toLong(), callback) },
            onLoginRequired = { startActivity(Intent(context, AuthActivity::class.java).putExtra("FromStartUp", false)) })
        // runCatching means a failed bookmark fetch leaves bookmarkIds unchanged and the list
        // still loads.
        lifecycleScope.launch {
            // logged in, the posts saved on the server show as saved from the first page on
            if (viewModel.token.isNotEmpty()) runCatching { viewModel.bookmarkIds = repository.getBookmarks("bookmarks", viewModel.token) }
            // collectLatest drops a page set still being submitted when a newer one arrives.
            viewModel.dashboardFlow.map { page -> page.map { it.toPostValue() } }.collectLatest { adapter.submitData(it) }
        }
        // The screen is a plain RecyclerView with a white background and no layout file.
        return RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
            it.setBackgroundColor(Color.WHITE)
        }
    }

    /** Saves or drops the post's bookmark on the server; the ids it answers are kept here and marked on the cached posts. */
    private fun bookmark(save: Boolean, id: Long, callback: (Boolean) -> Unit) {
        // The request body always carries a one-id list under post_ids.
        val ids = hashMapOf("post_ids" to arrayListOf(id))
        // The callback gets the state the icon should show. On success that is save; on failure it
        // is the opposite, so a failed save reports false.
        val onResult = { ok: Boolean -> callback(if (ok) save else !save) }
        // The server's list replaces bookmarkIds wholesale. The one id is then added to or removed
        // from the cached posts on a new coroutine.
        val onBookmarks = { list: ArrayList<Long> ->
            viewModel.bookmarkIds = list
            val (added, removed) = if (save) arrayListOf(id) to arrayListOf() else arrayListOf<Long>() to arrayListOf(id)
            lifecycleScope.launch { UpdateBookmarkLocallyCoroutine(BookmarkViewModel(viewModel.repository), added, removed).run() }
            Unit
        }
        if (save) viewModel.addBookmark("bookmarks/add", viewModel.token, ids, onResult, onBookmarks)
        else viewModel.removeBookmark("bookmarks/remove", viewModel.token, ids, onResult, onBookmarks)
    }

    /** A server post as a list row: author and date under the image, saved when its id is among the bookmarks. */
    private fun PostDetailResponseItem.toPostValue() = AMSPostListValue(
        postId = id ?: 0, postImage = featuredImageSource,
        tagName = _embedded?.author?.firstOrNull()?.asJsonObject?.get("name")?.asString,
        linkText = date?.take(10), showFeatured = sticky == true,
        isSavedSelectedKey = (id ?: 0) in viewModel.bookmarkIds,
        title = title?.rendered, excerpt = excerpt?.rendered, content = content?.rendered
    )
}

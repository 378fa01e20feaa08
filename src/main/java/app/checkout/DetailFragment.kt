/*
 * Shows a post's title and text in two TextViews built in code. Its repository gets the API, a
 * NetworkManager and the Room database, and DetailsViewModel reports back through
 * postDetailsResult.
 */
package app.checkout

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.ViewModelFactory
import app.network.NetworkManager
import app.velrivo.android.R
import app.velrivo.android.base.AppDatabase
import api.ApiProvider
import common.cleanHtml
import j6.DetailsRepository
import kotlinx.coroutines.launch
import result.ApiResult
import viewmodel.DetailsPostCoroutine
import viewmodel.DetailsViewModel

/** A post's detail: its title and text, read from the server through DetailsViewModel, or offline from the Room cache. */
class DetailFragment : Fragment() {
    lateinit var viewModel: DetailsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val repository = DetailsRepository(ApiProvider().buildApi(), NetworkManager(context), AppDatabase.provider.getDatabase(context))
        viewModel = ViewModelProvider(this, ViewModelFactory(repository, requireActivity().application))[DetailsViewModel::class.java]
        val title = TextView(context).apply { textSize = 18f }
        val text = TextView(context)
        // Only the first post of a success is shown; any other result shows the not-found toast
        // and blanks both views.
        viewModel.postDetailsResult.observe(viewLifecycleOwner) { result ->
            val post = (result as? ApiResult.Success)?.data?.firstOrNull()
            if (post == null) DetailToastHandler(this)(getString(R.string.post_not_found))
            title.text = cleanHtml(post?.title?.rendered ?: "")
            text.text = cleanHtml(post?.content?.rendered ?: "")
        }
        // Without arguments nothing is requested; a missing post_id reads as 0 and is still sent
        // as include[].
        arguments?.getLong("post_id")?.let { id ->
            lifecycleScope.launch { DetailsPostCoroutine(viewModel, "posts", hashMapOf("include[]" to id), false)() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so the visible margin varies with screen density.
            setPadding(32, 32, 32, 32)
            setBackgroundColor(Color.WHITE)
            addView(title)
            addView(text)
        }
    }
}

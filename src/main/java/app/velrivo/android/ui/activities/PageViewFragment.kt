package app.velrivo.android.ui.activities

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Holds a page view (the page list or a page's detail) in the home host's container, as a screen of its own. Its
 * arguments say what it shows, a page type's "slug" or a page's "type" and "id", and the host builds the view from
 * them, so a re-created fragment shows the same page.
 */
class PageViewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val home = requireActivity() as HomeActivity
        val args = requireArguments()
        val view = args.getString("slug")?.let { home.pagesView(it) } ?: home.pageView(args.getString("type")!!, args.getString("id")!!)
        return view.apply { isClickable = true; setBackgroundColor(Color.WHITE) }
    }
}

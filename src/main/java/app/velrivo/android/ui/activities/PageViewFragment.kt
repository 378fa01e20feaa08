package app.velrivo.android.ui.activities

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Holds a page view (the page list or a page's detail) in the home host's container, as a screen of its own. */
class PageViewFragment(private val pageView: View? = null) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        pageView?.apply { isClickable = true; setBackgroundColor(Color.WHITE) }
}

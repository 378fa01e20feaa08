/*
 * Shows the about text in a single TextView built in code on a white background, with no layout
 * file; the view is built again from the string resource each time onCreateView runs.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.velrivo.android.R

/** The about screen that the side menu opens. */
class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setText(R.string.about)
            setBackgroundColor(android.graphics.Color.WHITE)
        }
}

/*
 * Holds the views of layout fragment_address_compose exactly as passed to the constructor, with no
 * inflate step of its own. getRoot returns rootView, a separate parameter from clLayout.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The view binding of layout fragment_address_compose. */
class FragmentAddressBinding(
    private val rootView: RelativeLayout,
    val clLayout: RelativeLayout,
    val amsComposeView: ComposeView,
    val amsTitleBar: AMSTitleBar,
    val ivNoInternet: ImageView
) : ViewBinding {
    override fun getRoot(): View = rootView
}

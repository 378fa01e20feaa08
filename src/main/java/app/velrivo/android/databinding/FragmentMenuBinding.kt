/*
 * Wraps an inflated fragment_menu layout and looks up its three side-menu views and its progress
 * bar once, when the object is built. Only inflate can build it.
 */
package app.velrivo.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import app.velrivo.android.R
import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import com.appmysite.baselibrary.sidemenu.AMSSubSideMenuView

/** The view binding of layout fragment_menu. */
class FragmentMenuBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    val amsSideMenu: AMSSideMenuView = rootView.findViewById(R.id.ams_side_menu)
    val amsNewSideMenu: AMSNewSliderMenu = rootView.findViewById(R.id.ams_new_side_menu)
    val amsSideSubMenu: AMSSubSideMenuView = rootView.findViewById(R.id.ams_side_sub_menu)
    val progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The cast needs the layout root to be a FrameLayout; any other root throws
         * ClassCastException.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMenuBinding =
            FragmentMenuBinding(inflater.inflate(R.layout.fragment_menu, parent, attachToParent) as FrameLayout)
    }
}

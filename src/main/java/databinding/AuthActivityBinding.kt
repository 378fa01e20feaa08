/*
 * inflate builds layout activity_auth and wraps its root ConstraintLayout, which clParent and
 * getRoot both expose.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.velrivo.android.R

/** The view binding of layout activity_auth. */
class AuthActivityBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val clParent: ConstraintLayout = rootView

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With a null parent, the root's layout_* attributes from the XML are not applied at
         * inflation.
         */
        fun inflate(inflater: LayoutInflater): AuthActivityBinding =
            AuthActivityBinding(inflater.inflate(R.layout.activity_auth, null, false) as ConstraintLayout)
    }
}

/*
 * Shows the checkout flow edge to edge. The window draws behind a transparent status bar with dark
 * icons, and window insets are sent to an AuthInsetsListener on the parent layout. On first
 * creation a CheckoutFragment is added to the container.
 */
package app.velrivo.android.ui.activities

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.commit
import app.velrivo.android.R
import fragments.CheckoutFragment
import insets.AuthInsetsListener

class CheckoutActivity: AppCompatActivity() {

    companion object {
        val defaultValue = 0
    }

    lateinit var parentLayout: ConstraintLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that findViewById below can find cl_parent.
        setContentView(R.layout.activity_checkout)

        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        // With fitting turned off, padding for the system bars has to come from the insets sent to
        // parentLayout's listener instead of from the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val rectangle = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rectangle)

        // The result goes straight into a non-null property, so a layout without cl_parent fails
        // at this assignment.
        parentLayout = findViewById(R.id.cl_parent)

        ViewCompat.setOnApplyWindowInsetsListener(parentLayout, AuthInsetsListener())

        // Added after the insets listener, so the fragment's first layout already gets insets. A
        // re-created activity keeps the restored one.
        if (savedInstanceState == null) supportFragmentManager.commit {
            add(R.id.container, CheckoutFragment())

        }

    }
}

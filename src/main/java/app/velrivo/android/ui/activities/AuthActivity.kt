/*
 * Hosts the authentication screen. On first creation it reads a stored admin token from encrypted
 * preferences, publishes it to GlobalSettings, and shows the login or logged-in fragment to match.
 * Each resume re-applies edge-to-edge window flags and a transparent status bar, then attaches
 * insets handling to the parent layout, which onCreate must already have set. On destroy it stops
 * LoginService if that service shows up among the running services.
 */
package app.velrivo.android.ui.activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import config.GlobalSettings
import app.velrivo.android.BaseApplication
import app.velrivo.android.R
import app.velrivo.android.base.BaseActivity
import app.velrivo.android.services.LoginService
import databinding.AuthActivityBinding
import fragments.LoggedInFragment
import fragments.LoginFragment
import insets.AuthInsetsListener
import app.config.AppConfig

class AuthActivity : BaseActivity(){

    companion object {
        val defaultValue = 0
    }

    lateinit var binding: AuthActivityBinding
    lateinit var parentLayout: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws if the application object is not a BaseApplication.
        val application = application as BaseApplication
        val encryptedPrefs = application.encryptedSharedPrefs

        // A null preferences object and a missing key both give an empty string, and an empty
        // string selects the login screen below.
        val adminToken = encryptedPrefs.sharedPreferences?.getString("admin_token", "") ?: ""
        // GlobalSettings.adminToken is set before either fragment is created, so both see the same token.
        GlobalSettings.adminToken = adminToken

        // Kept in a field because onResume attaches the insets listener to it.
        parentLayout = binding.clParent

        // Without a stored admin token the login screen is shown; a re-created activity keeps its restored screen
        if (savedInstanceState == null) {
            if (adminToken.isEmpty()) {
                replaceFragment(LoginFragment())
            } else {
                replaceFragment(LoggedInFragment())
            }
        }

        val backgroundColor = "#3064F9"
        val statusBarAlpha = "0.8"

        AppConfig.setThemeColor(backgroundColor, statusBarAlpha)


        // OR keeps any flags already set and only adds dark status-bar icons; onResume sets this
        // flag again along with the layout flags.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    }


    /**
     * Adds rather than replaces: any fragment already in R.id.container stays, and the new one is
     * placed above it.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            add(R.id.container, fragment)
        }

    }

    /**
     * Looks for LoginService by comparing fully qualified class names and stops it only when it is
     * found.
     */
    override fun onDestroy() {
        val intent = Intent(this, LoginService::class.java)
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
        val services = activityManager.getRunningServices(Integer.MAX_VALUE)

        var isServiceRunning = false
        for (service in services) {
            if (LoginService::class.java.name == service.service.className) {
                isServiceRunning = true
                break
            }
        }

        if (isServiceRunning) {
            stopService(intent)
        }

        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // Set on every resume, not only at creation, so the window goes back to edge-to-edge each
        // time the screen returns.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        // With fitting turned off, the window no longer pads for the system bars, so insets go to
        // the listener on parentLayout.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val rectangle = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rectangle)

        // parentLayout is assigned in onCreate, which always runs before onResume, so the lateinit
        // field is ready here.
        ViewCompat.setOnApplyWindowInsetsListener(parentLayout, AuthInsetsListener())


    }

    /**
     * This screen takes no action when the network connects or is lost.
     */
    override fun onNetworkConnected() {

    }

    override fun onNetworkLost() {

    }

}

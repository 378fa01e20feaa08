package app.velrivo.android.ui.activities

import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.theme.NetworkViewModel
import app.velrivo.android.R
import app.velrivo.android.base.BaseActivity
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The store's home host: its fragments stack in the container above the bottom bar. */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }

    private fun networkStatus() = ViewModelProvider(this)[NetworkViewModel::class.java].networkStatus

    override fun onNetworkConnected() {
        networkStatus()?.postValue(true)
    }

    override fun onNetworkLost() {
        networkStatus()?.postValue(false)
    }

    fun registerNetworkCallback() =
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkMonitor)

    fun unregisterNetworkCallback() = connectivityManager.unregisterNetworkCallback(networkMonitor)

    fun setBottomNavVisibility(visibility: Int) {
        findViewById<View>(R.id.bottom_nav).visibility = visibility
    }

    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.commit {
            add(R.id.container, fragment)
            if (addToBackStack) addToBackStack(null)
        }
    }

    fun removeFragment(fragment: Fragment) {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
        else supportFragmentManager.commit { remove(fragment) }
    }

    fun goBack() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    /** A title bar's left button, clicked on the given fragment: back closes it. */
    fun setLeftButton(leftButton: AMSTitleBar.LeftButton, fragment: Fragment) {
        if (leftButton == AMSTitleBar.LeftButton.BACK) removeFragment(fragment)
    }
}

package app.common

import androidx.fragment.app.Fragment
import app.logging.AppLogger

/** Runs after a sheet is dismissed. */
class FragmentRunnable(private val fragment: Fragment, private val action: Int) : Runnable {
    override fun run() {
        AppLogger.log(fragment.javaClass.simpleName, "dismissed ($action)")
    }
}

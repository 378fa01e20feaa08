package app.view

import app.base.BaseFragment

/** Posted on a fragment's view once it is laid out: action 1 tells the fragment it is visible. */
class FragmentPostRunnable(private val fragment: BaseFragment<*, *, *>, private val action: Int) : Runnable {
    override fun run() {
        if (action == 1 && fragment.isAdded) fragment.onVisible()
    }
}

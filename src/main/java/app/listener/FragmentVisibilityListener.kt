package app.listener

/** A fragment told when it becomes the visible screen. */
interface FragmentVisibilityListener {
    fun onVisible()
}

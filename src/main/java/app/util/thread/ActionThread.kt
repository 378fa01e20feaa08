package app.util.thread

/**
 * Thread that runs [action] when started.
 */
class ActionThread(val action: () -> Unit) : Thread() {

    /** Executes the supplied work item. */
    override fun run() = action()
}

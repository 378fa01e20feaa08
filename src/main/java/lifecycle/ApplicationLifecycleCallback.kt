/*
 * Once register adds this single object to an Application, it logs five lifecycle events of every
 * activity under the tag "Lifecycle". Saving instance state is not logged.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging.AppLogger

/** Logs each activity's lifecycle for the whole application. */
object ApplicationLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Activities created before this call are not reported.
     */
    fun register(application: Application) = application.registerActivityLifecycleCallbacks(this)

    /**
     * The message is the activity's simple class name and the event, for example "MainActivity
     * resumed".
     */
    private fun log(activity: Activity, event: String) = AppLogger.log("Lifecycle", "${activity.javaClass.simpleName} $event")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")
    override fun onActivityStarted(activity: Activity) = log(activity, "started")
    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")
    override fun onActivityPaused(activity: Activity) = log(activity, "paused")
    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}

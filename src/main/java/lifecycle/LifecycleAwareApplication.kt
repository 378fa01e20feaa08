package lifecycle

import android.app.Application

/** The application base class; BaseApplication extends it. */
open class LifecycleAwareApplication : Application()

package callbacks

/** An app-wide listener that BaseApplication holds weakly. */
interface AppCallback

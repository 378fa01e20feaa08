package theme

import android.content.Context
import android.content.res.Configuration

/** The system's dark-mode setting and the launcher's started flag. */
object ThemeUtils {
    var isMainStarted: Boolean = false

    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

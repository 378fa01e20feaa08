package app.theme

import android.content.Context

/**
 * Translates the app's English texts into the chosen language and hands the result to the
 * caller. No translation model is on this build (the on-device translator is not served), so
 * each text is handed back as it is.
 */
object ErrorDialogHelper {
    lateinit var context: Context

    fun translate(text: String, callback: (String) -> Unit) = callback(text)

    fun handleError(text: String, callback: (String) -> Unit) = translate(text, callback)

    /** Drops the loaded translators: with none loaded there is nothing to drop. */
    fun reset() {}
}

package app.theme

import android.content.Context

/**
 * A stand-in for the app's translator, which cannot be had here: the on-device translation
 * model is not served. The real one translates the app's English texts into the chosen language
 * and hands the result to the caller; this one hands each text back as it is.
 */
object ErrorDialogHelper {
    lateinit var context: Context

    fun translate(text: String, callback: (String) -> Unit) = callback(text)

    fun handleError(text: String, callback: (String) -> Unit) = translate(text, callback)

    /** Drops the loaded translators: with none loaded there is nothing to drop. */
    fun reset() {}
}

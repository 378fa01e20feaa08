/*
 * Reads and writes strings in one private preferences file, which is looked up anew on every call.
 */
package storage

import android.content.Context

/** The session, cart and language settings in CMS_SHARED_PREFERENCES. */
object PrefsHelper {
    private fun prefs(context: Context) = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * A missing key and a stored null both read as "".
     */
    fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    fun putString(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    fun remove(context: Context, key: String) = prefs(context).edit().remove(key).apply()
}

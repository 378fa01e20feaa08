package util

import android.content.Context
import android.content.SharedPreferences

/**
 * A stand-in for the app's encrypted store of secrets such as the admin token, which cannot be
 * had here: the keystore that Android's encrypted preferences need is absent on the JVM host,
 * so the secrets go in a private SharedPreferences file.
 */
class EncryptedSharedPrefs(context: Context) {
    val sharedPreferences: SharedPreferences? =
        context.getSharedPreferences("secret_shared_prefs", Context.MODE_PRIVATE)
}

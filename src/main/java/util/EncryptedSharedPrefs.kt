package util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's private store for secrets such as the admin token. It is a private SharedPreferences
 * file: the keystore that Android's encrypted preferences need is absent on the JVM host.
 */
class EncryptedSharedPrefs(context: Context) {
    val sharedPreferences: SharedPreferences? =
        context.getSharedPreferences("secret_shared_prefs", Context.MODE_PRIVATE)
}

package data

import android.content.Context
import android.content.SharedPreferences
import util.EncryptedSharedPrefs

/** Writes to the app's secret store, the one that BaseActivity and AuthActivity read the admin token from. */
class PreferenceStore(context: Context) {
    val editor: SharedPreferences.Editor? = EncryptedSharedPrefs(context).sharedPreferences?.edit()
}

package data

import android.content.Context
import config.GlobalSettings
import app.velrivo.android.network.models.notifications.NotificationHandler
import storage.PrefsHelper

/** Start-up state: the preview credentials and the notification that opened the app. */
object AppData {
    var openFromNotification: Boolean = false
    var notificationData: NotificationHandler? = null
    var isFromMultiSite: Boolean = false

    /** Keeps the preview launch's platform credentials; BaseApplication reads them back on the next start. */
    fun saveCredentials(context: Context, clientId: String, clientSecret: String, appId: String) {
        GlobalSettings.defaultClientId = clientId
        GlobalSettings.defaultClientSecret = clientSecret
        context.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("AMS_CLIENT_ID", clientId)
            .putString("AMS_CLIENT_SECRET", clientSecret)
            .putString("AMS_APP_ID", appId)
            .apply()
    }

    /** True when this app was opened as one site of a multi-site set. */
    fun isMultiApp(context: Context): Boolean = PrefsHelper.getString(context, "multiSite").isNotEmpty()
}

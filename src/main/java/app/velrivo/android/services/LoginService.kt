package app.velrivo.android.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The background service of the admin login; AuthActivity stops it when it closes. */
class LoginService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

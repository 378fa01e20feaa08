package app.velrivo.android.network

import android.content.Context
import app.velrivo.android.network.models.defaultData.DefaultData
import com.google.gson.Gson

/** The API data that the app keeps between screens, cached in CMS_SHARED_PREFERENCES. */
class ApiData {
    companion object {
        @JvmField var instance: ApiData? = null

        /** The saved "default_data" JSON, parsed; an empty DefaultData when none is saved. */
        @JvmStatic
        fun getDefaultData(context: Context): DefaultData {
            val json = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("default_data", "")
            return if (json.isNullOrEmpty()) DefaultData() else Gson().fromJson(json, DefaultData::class.java)
        }
    }
}

/*
 * Turns suspending network calls into ApiResult values and builds the default headers for
 * requests. safeApiCall runs the call on Dispatchers.IO and maps a return value to
 * ApiResult.Success. It maps every throwable to an ApiResult.Error whose fields depend on the
 * throwable's type. The top-level function and the instance member both delegate to the companion,
 * so all callers share one implementation.
 */
package app.base

import android.util.Log
import app.velrivo.android.network.response.ErrorBody
import app.logging.AppLogger
import result.ApiResult
import config.GlobalSettings
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.SocketTimeoutException

/** The one safeApiCall, for the callers that reach it as a top-level function. */
suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResult<T> = ApiRepository.safeApiCall(apiCall)

abstract class ApiRepository {

    fun buildHeaders(authorizationToken: String = "", clientId: String = "") =
        Companion.buildHeaders(authorizationToken, clientId)

    companion object {

        // Each call returns a new map, so a caller can add to it freely. Empty arguments are left
        // out: buildHeaders(token) gives the fixed headers plus Authorization, with no client_id
        // key.
        fun buildHeaders(
            authorizationToken: String = "", clientId: String = ""
        ): HashMap<String, String> {

            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Accept"] = "application/json"

            headers["X-App-Device-Type"] = "Android"
            headers["X-App-Ver"] = "1.0.0"
            headers["X-App-Code-Ver"] = "2.6.0"
            headers["UDID"] = GlobalSettings.deviceId
            headers["AmsClientID"] = GlobalSettings.defaultClientId
            headers["AmsClientSecret"] = GlobalSettings.defaultClientSecret

            // The demo token header is added only when GlobalSettings.isPreview is true.
            if (GlobalSettings.isPreview) headers["X-App-Demo-Token"] = "YOUR_DEMO_TOKEN"

            if (authorizationToken.isNotEmpty()) headers["Authorization"] = authorizationToken
            if (clientId.isNotEmpty()) headers["client_id"] = clientId

            return headers
        }

        @JvmStatic
        suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResult<T> {

            // The call itself runs on the IO dispatcher, so the caller's own dispatcher doesn't
            // matter.
            return withContext(Dispatchers.IO) {

                try {
                    ApiResult.Success(apiCall())
                } catch (throwable: Throwable) {

                    throwable.printStackTrace()

                    Log.d("Some tag", Log.getStackTraceString(throwable.cause))

                    // Only a timeout sets the first Error argument to true. Only an HTTP error
                    // with a readable body carries a code and an ErrorBody; every other case gives
                    // nulls for both.
                    when (throwable) {
                        is HttpException -> {
                            val gson = Gson()
                            // A missing error body makes the !! throw a NullPointerException, and
                            // malformed JSON makes Gson throw. Both fall to the catch below, which
                            // drops the HTTP code as well.
                            try {
                                ApiResult.Error(
                                    false, throwable.code(),
                                    gson.fromJson(
                                        throwable.response()?.errorBody()!!.charStream(),
                                        ErrorBody::class.java
                                    )
                                )
                            } catch (ex: Exception) {
                                AppLogger.log("----->", "$throwable")
                                ApiResult.Error(false, null, null)
                            }
                        }
                        is SocketTimeoutException -> {
                            ApiResult.Error(true, null, null)
                        }
                        else -> {
                            AppLogger.log("BaseRepository------>", "$throwable")
                            ApiResult.Error(false, null, null)
                        }
                    }
                }
            }
        }
    }
}

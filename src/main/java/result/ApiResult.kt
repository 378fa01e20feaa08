package result

import app.velrivo.android.network.response.ErrorBody

/** The outcome of an API call: its data, or the error that ApiRepository.safeApiCall mapped. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    /** isNetworkError is true only for a timeout. */
    data class Error(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ErrorBody?
    ) : ApiResult<Nothing>()
}

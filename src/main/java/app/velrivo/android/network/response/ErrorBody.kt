package app.velrivo.android.network.response

/** The JSON body of an HTTP error from the API. */
data class ErrorBody(
    val code: String? = null,
    val message: String? = null
)

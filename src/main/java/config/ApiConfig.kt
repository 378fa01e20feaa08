package config

/** Base URLs of the store API and the platform's admin API, chosen by MainActivity.configureEnvironment. */
object ApiConfig {
    var baseUrl: String = ""
    var apiUrl: String = ""
    var v2ApiUrl: String = ""
    var adminApiUrl: String = ""

    /** The "velrivo.backend.url" setting, where given, points every API at that one server (the local stand-in). */
    private val backendUrl: String? get() = System.getProperty("velrivo.backend.url")

    fun storeBaseUrl(): String = (backendUrl ?: apiUrl).trimEnd('/') + "/"

    fun adminBaseUrl(): String = (backendUrl?.let { "$it/admin" } ?: adminApiUrl).trimEnd('/') + "/"
}

package config

/** Base URLs of the store API and the platform's admin API, chosen by MainActivity.configureEnvironment. */
object ApiConfig {
    var baseUrl: String = ""
    var apiUrl: String = ""
    var v2ApiUrl: String = ""
    var adminApiUrl: String = ""
}

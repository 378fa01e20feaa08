package app.injection

import api.ApiProvider
import api.ApiService

/** Hands the fragments the API service of their data source. */
object Injector {
    fun get(source: ApiProvider): ApiService = source.buildApi()
}

package app.injection

import api.ApiService
import b1.b_2

/** Hands the fragments the API service of their data source. */
object Injector {
    fun get(source: b_2): ApiService = source.buildApi()
}

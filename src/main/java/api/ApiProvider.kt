package api

import config.ApiConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The fragments' source of the API service. */
class ApiProvider {
    /** The API service on the store's base URL. */
    fun buildApi(): ApiService = Retrofit.Builder()
        .baseUrl(ApiConfig.storeBaseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

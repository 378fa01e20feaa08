/*
 * Loads country data for countryCode through safeApiCall and stores the wrapped result in
 * countryData.
 */
package viewmodel

import app.base.ApiRepository

suspend fun CartViewModel.CartCountryDataCollector(countryCode: String) {
    val result = ApiRepository.safeApiCall {
        repository.getCountryData(countryCode)
    }
    countryData.value = result
}

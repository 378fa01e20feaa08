/*
 * Loads the default data model from the endpoint through the splash repository, with headers built
 * without a user id.
 */
package j6

import app.velrivo.android.network.models.defaultData.DefaultData

suspend fun fetchDefaultData(
    repository: SplashRepository,
    endpoint: String
): DefaultData {
    return repository.apiService.getDefaultData(
        endpoint, repository.buildHeaders()
    )
}

/*
 * Fetches app settings as raw JSON from the endpoint, using headers built without a user id.
 */
package j6

import com.google.gson.JsonObject

suspend fun fetchAppSettings(
    repository: SplashRepository,
    endpoint: String
): JsonObject {
    return repository.apiService.getAppSettings(
        endpoint, repository.buildHeaders()
    )
}

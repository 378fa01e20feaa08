/*
 * Fetches app settings as raw JSON, sending the given path with the repository's headers.
 */
package j6

import com.google.gson.JsonObject

public class AppSettingsLoader(

    private val repository: SplashRepository,
    private val path: String
) {
    public suspend operator fun invoke(): JsonObject =
        repository.apiService.getAppSettings(path,repository.buildHeaders())
}

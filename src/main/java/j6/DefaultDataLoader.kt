/*
 * Fetches default data in one suspend call from the given path, with headers built by the
 * repository.
 */
package j6

import app.velrivo.android.network.models.defaultData.DefaultData

public class DefaultDataLoader(
    private val repository: SplashRepository,
    private val path: String,
) {
    public suspend operator fun invoke(): DefaultData =
        repository.apiService.getDefaultData(path,repository.buildHeaders())
}

/*
 * Fetches rewards and points data from the given path, with headers built by the repository.
 */
package j6

import app.velrivo.android.network.models.rewards.RewardsData

public class RewardsLoader(
    private val repository: RewardsRepository,
    private val path: String) {
    public suspend operator fun invoke(): RewardsData =
        repository.api.getRewardsAndPoints(path,repository.buildHeaders())
}

/*
 * Loads points and rewards for a rewards id into RewardsViewModel.rewards.
 */
package viewmodel

class GetPointsAndRewardsCoroutine(
    private val viewModel: RewardsViewModel, private val rewardsId: String
) {
    suspend fun run() {
        viewModel.rewards.setValue(
            viewModel.repository.getPointsAndRewards(rewardsId)
        )
    }
}

/*
 * Asks the rewards repository for the effective discount of a rewards id, given the discount
 * model, and sets the result on RewardsViewModel.rewardDiscounts.
 */
package viewmodel

import app.velrivo.android.network.models.rewards.EffectiveRewardsDiscountModel

class GetEffectiveDiscountCoroutine(
    private val viewModel: RewardsViewModel,
    private val rewardsId: String, private val model: EffectiveRewardsDiscountModel
) {
    suspend fun run() {
        viewModel.rewardDiscounts.setValue(
            viewModel.repository.getEffectiveDiscount(rewardsId, model)
        )
    }
}

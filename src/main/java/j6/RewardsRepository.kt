/*
 * Reads a rewards programme's points and rewards, and asks what discount a model earns. Both calls
 * sit under rewards/{rewardsId} and are wrapped by safeApiCall.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.base.safeApiCall
import app.velrivo.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.velrivo.android.network.models.rewards.RewardDiscountModel
import app.velrivo.android.network.models.rewards.RewardsData
import result.ApiResult

/** The customer's reward points and the discounts they buy. */
class RewardsRepository(val api: ApiService) : ApiRepository() {
    /**
     * Hands this repository and the relative path to RewardsLoader; for example, rewardsId "7"
     * gives "rewards/7".
     */
    suspend fun getPointsAndRewards(rewardsId: String): ApiResult<RewardsData> =
        safeApiCall { RewardsLoader(this, "rewards/$rewardsId")() }

    /**
     * The same rewardsId fills the discount path, so "7" gives "rewards/7/discount".
     */
    suspend fun getEffectiveDiscount(rewardsId: String, model: EffectiveRewardsDiscountModel): ApiResult<List<RewardDiscountModel>> =
        safeApiCall { api.getEffectiveDiscount("rewards/$rewardsId/discount", buildHeaders(), model) }
}

package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.rewards.RewardDiscountModel
import app.velrivo.android.network.models.rewards.RewardsData
import result.ApiResult
import j6.RewardsRepository

class RewardsViewModel(val repository: RewardsRepository) : ViewModel() {
	
	/**
	 * Both start with no value, so observers receive nothing until a result is assigned.
	 */
	val rewards = MutableLiveData<ApiResult<RewardsData>>()
	val rewardDiscounts = MutableLiveData<ApiResult<List<RewardDiscountModel>>>()

	/** The money value of the rewards applied to the cart, as text. */
	val rewardsAmount = MutableLiveData<String>()
}

/*
 * Loads points and rewards with the token through safeApiCall and stores the wrapped result in
 * pointsAndRewardsLiveData.
 */
package viewmodel

import app.base.ApiRepository

suspend fun CartViewModel.CartPointsRewardsCollector(token: String) {
    val result = ApiRepository.safeApiCall {
        repository.getPointsAndRewards(token)
    }
    pointsAndRewardsLiveData.value = result
}

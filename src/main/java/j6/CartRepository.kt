/*
 * Wraps three ApiService calls with fixed paths. Only the country lookup sends headers without a
 * token.
 */
package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.network.models.cart.VerifyCartItems
import app.velrivo.android.network.models.countries.CountryData
import app.velrivo.android.network.models.rewards.RewardsData
import com.google.gson.JsonObject

/** The cart's country data, reward points and item check. */
class CartRepository(val api: ApiService) : ApiRepository() {
    /**
     * The code goes into the path as is, so "US" requests "countries/US".
     */
    suspend fun getCountryData(countryCode: String): CountryData = api.getCountryData("countries/$countryCode", buildHeaders())

    suspend fun getPointsAndRewards(token: String): RewardsData = api.getRewardsAndPoints("rewards", buildHeaders(token))

    /**
     * Sends the items as the request body to "cart/verify" with token headers and returns the raw
     * JSON reply.
     */
    suspend fun verifyCartItems(items: VerifyCartItems, token: String): JsonObject =
        api.verifyCartItems("cart/verify", buildHeaders(token), items)
}

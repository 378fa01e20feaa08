package j6

import app.base.ApiRepository
import api.ApiService

/**
 * Coupon calls go through apiService.
 */
class ApplyCouponRepository(val apiService: ApiService) : ApiRepository() {
    /** The coupons that match the code; the code is part of the endpoint. */
    suspend fun checkCoupon(code: String) = fetchCoupons(this, "coupons/$code")
}

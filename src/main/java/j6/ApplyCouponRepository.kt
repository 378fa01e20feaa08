package j6

import app.base.ApiRepository
import api.ApiService as AddressRepository

/**
 * Coupon calls go through apiService, typed here as AddressRepository.
 */
class ApplyCouponRepository(val apiService: AddressRepository) : ApiRepository() {
    /** The coupons that match the code; the code is part of the endpoint. */
    suspend fun checkCoupon(code: String) = checkCouponContinuation(this, "coupons/$code")
}

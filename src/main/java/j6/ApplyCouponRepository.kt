package j6

import app.base.ApiRepository
import h6.AddressRepository

/**
 * Coupon calls go through apiService, typed here as AddressRepository.
 */
class ApplyCouponRepository(val apiService: AddressRepository) : ApiRepository() {

}

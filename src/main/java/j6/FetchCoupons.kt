/*
 * Returns the coupon list for an endpoint; ApplyCouponRepository.checkCoupon calls this with the
 * coupon code placed in the path.
 */
package j6

import app.velrivo.android.network.models.cart.CouponModelElement

suspend fun fetchCoupons(
    repository: ApplyCouponRepository,
    endpoint: String
): List<CouponModelElement> {
    return repository.apiService.checkCoupon(
        endpoint, repository.buildHeaders()
    )
}

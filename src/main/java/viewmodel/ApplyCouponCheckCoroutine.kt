/*
 * Checks one coupon code and publishes the wrapped response to couponsResult.
 */
package viewmodel

class ApplyCouponCheckCoroutine(
    private val viewModel: ApplyCouponViewModel,
    private val couponCode: String,
) {
    suspend operator fun invoke() {
        // The LiveData value is set directly, so this must be invoked on the main thread.
        viewModel.couponsResult.value = app.base.ApiRepository.safeApiCall { viewModel.repository.checkCoupon(couponCode) }
    }

}

package j6

/**
 * Checks a coupon at the given endpoint; no request body is sent.
 */
suspend fun checkCouponContinuation(
    repository: ApplyCouponRepository,
    endpoint: String
): Any? {
    return repository.apiService.checkCoupon(
        endpoint, repository.buildHeaders()
    )
}

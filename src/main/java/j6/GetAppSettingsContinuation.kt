package j6

/**
 * Requests app settings with headers built without a user id.
 */
suspend fun getAppSettingsContinuation(
    repository: SplashRepository,
    endpoint: String
): Any? {
    return repository.apiService.getAppSettings(
        endpoint, repository.buildHeaders()
    )
}

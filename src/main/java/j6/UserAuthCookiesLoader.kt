/*
 * Fetches user auth cookies as raw JSON, with headers built from the supplied token.
 */
package j6

import com.google.gson.JsonObject

public class UserAuthCookiesLoader(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val token: String
) {
    public suspend operator fun invoke(): JsonObject =
        repository.api.getUserAuthCookies(path,repository.buildHeaders(token))
}

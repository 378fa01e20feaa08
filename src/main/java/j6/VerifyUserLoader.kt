/*
 * Verifies a user by sending a one-entry map keyed "username" to the path, returning raw JSON.
 */
package j6

import com.google.gson.JsonObject

public class VerifyUserLoader(
    private val repository: LoginRepository,
    private val path: String,
    private val username:String,
) {
    public suspend operator fun invoke(): JsonObject =
        repository.api.verifyUser(path,repository.buildHeaders(), hashMapOf("username" to username))
}

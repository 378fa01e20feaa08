/*
 * Posts a login request built from the caller's parameters plus the user name.
 */
package j6

import com.google.gson.JsonObject

/** Logs the customer in with the given credentials. */
class LoginLoader(
    private val repository: LoginRepository,
    private val userEmail: String,
    private val params: HashMap<String, String>
) {
    suspend operator fun invoke(): JsonObject {
        // The parameters are copied, so the caller's map keeps no username key.
        val credentials = HashMap(params)
        // Any username already present in params is replaced by userEmail.
        credentials["username"] = userEmail
        return repository.api.login("login", repository.buildHeaders(), credentials)
    }
}

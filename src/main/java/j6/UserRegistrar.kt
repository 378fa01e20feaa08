/*
 * Submits registration fields to the given path with headers built without a token, returning the
 * raw JSON response.
 */
package j6

import java.util.HashMap
import com.google.gson.JsonObject

public class UserRegistrar(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val fields: HashMap<String, Any>
) {
    public suspend operator fun invoke(): JsonObject =
        repository.api.registerUser(path,repository.buildHeaders(),fields)
}

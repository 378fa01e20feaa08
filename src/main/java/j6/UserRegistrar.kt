package j6

import java.util.HashMap

public class UserRegistrar(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val fields: HashMap<String, Any>
) {
    /**
     * No token is taken here, so headers come from buildHeaders() without one.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.registerUser(path,repository.buildHeaders(),fields)
}

package j6

public class UserAuthCookiesLoader(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val token: String
) {
    /**
     * Headers are built from the token; the declared result is non-null.
     */
    public suspend operator fun invoke(): Any =
        repository.api.getUserAuthCookies(path,repository.buildHeaders(token))
}

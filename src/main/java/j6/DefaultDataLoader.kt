package j6

public class DefaultDataLoader(
    private val repository: DefaultErrorRepository,
    private val path: String,
) {
    /**
     * Default data is fetched with token-less headers; the result may be null.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.getDefaultData(path,repository.buildHeaders())
}

package j6

public class AppSettingsLoader(

    private val repository: DefaultErrorRepository,
    private val path: String
) {
    /**
     * Headers come from buildHeaders() with no token; the result may be null.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.getAppSettings(path,repository.buildHeaders())
}

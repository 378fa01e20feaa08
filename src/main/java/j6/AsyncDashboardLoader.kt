package j6

public class AsyncDashboardLoader(private val repository: DefaultErrorRepository, private val path: String) {
    /**
     * Headers are built without a token; the dashboard result may be null.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.getAsyncDashboard(path,repository.buildHeaders())
}

package j6

public class RewardsLoader(
    private val repository: RewardsRepository,
    private val path: String) {
    /**
     * Rewards and points arrive in one call; the result may be null.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.getRewardsAndPoints(path,repository.buildHeaders())
}

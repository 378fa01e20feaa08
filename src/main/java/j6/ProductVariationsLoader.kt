package j6

public class ProductVariationsLoader(
    private val repository: ProductDetailsRepository,
    private val productId: String
) {
    /**
     * Variations are keyed by productId; headers carry no token.
     */
    public suspend operator fun invoke(): Any? =
        repository.api.getProductVariations(productId,repository.buildHeaders())
}

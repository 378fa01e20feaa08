/*
 * Fetches a product's variations as a JSON array by id, with the repository's headers.
 */
package j6

import com.google.gson.JsonArray

public class ProductVariationsLoader(
    private val repository: ProductDetailsRepository,
    private val productId: String
) {
    public suspend operator fun invoke(): JsonArray =
        repository.api.getProductVariations(productId,repository.buildHeaders())
}

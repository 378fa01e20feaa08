/*
 * Fetches one product's details as raw JSON, using its id and the repository's headers.
 */
package j6

import com.google.gson.JsonObject

public class ProductDetailsLoader(private val repository: ProductDetailsRepository, private val productId: String) {
    public suspend operator fun invoke(): JsonObject =
        repository.api.getProductDetails(productId,repository.buildHeaders())
}

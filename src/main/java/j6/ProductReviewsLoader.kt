/*
 * Fetches a product's reviews as a JSON array, passing the caller's query parameters and the
 * repository's headers.
 */
package j6

import java.util.HashMap
import com.google.gson.JsonArray

public class ProductReviewsLoader(
    private val repository: ProductDetailsRepository,
    private val productId: String,
    private val params: HashMap<String, Any>
) {
    public suspend operator fun invoke(): JsonArray =
        repository.api.getProductReviews(productId,params,repository.buildHeaders())
}

package j6

import com.google.gson.JsonArray

/** The products related to a product. */
class RelatedProductsLoader(private val repository: ProductDetailsRepository, private val productId: String) {
    suspend operator fun invoke(): JsonArray = repository.api.getRelatedProducts(productId, repository.buildHeaders())
}

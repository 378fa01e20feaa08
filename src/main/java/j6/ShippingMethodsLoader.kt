package j6

import app.velrivo.android.network.models.shipping.ShippingMethodModel
import com.google.gson.JsonArray

/** The shipping methods of a zone for the given destination. */
class ShippingMethodsLoader(
    private val repository: ShippingRepository,
    private val zoneId: String,
    private val model: ShippingMethodModel
) {
    suspend operator fun invoke(): JsonArray =
        repository.api.getShippingMethods("shipping/zones/$zoneId/methods", repository.buildHeaders(), model)
}

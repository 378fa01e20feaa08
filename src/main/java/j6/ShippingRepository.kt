package j6

import api.ApiService
import app.base.ApiRepository

/** The shipping methods of a zone. */
class ShippingRepository(val api: ApiService) : ApiRepository()

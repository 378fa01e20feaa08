package j6

import api.ApiService
import app.base.ApiRepository

/** Payments and the customer's profile for them. */
class PaymentsRepository(val api: ApiService) : ApiRepository()

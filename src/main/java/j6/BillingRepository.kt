package j6

import api.ApiService
import app.base.ApiRepository

/** The customer's billing address. */
class BillingRepository(val apiService: ApiService) : ApiRepository()

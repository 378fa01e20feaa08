package j6

import api.ApiService
import app.base.ApiRepository

/** The customer's orders. */
class MyOrdersRepository(val apiService: ApiService) : ApiRepository()

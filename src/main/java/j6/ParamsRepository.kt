package j6

import api.ApiService
import app.base.ApiRepository

/** The paged lists of a custom API. */
class ParamsRepository(val api: ApiService) : ApiRepository()

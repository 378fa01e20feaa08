package j6

import api.ApiService
import app.base.ApiRepository

/** The WordPress user's extra fields: auth cookies, profile edit and registration. */
open class AdditionalFieldRepository(val api: ApiService) : ApiRepository()

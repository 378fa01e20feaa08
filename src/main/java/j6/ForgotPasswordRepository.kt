package j6

import api.ApiService
import app.base.ApiRepository

/** The password reset. */
class ForgotPasswordRepository(val api: ApiService) : ApiRepository()

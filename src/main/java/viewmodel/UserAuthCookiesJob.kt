/*
 * Requests auth cookies for a REST url and nonce, stores the result, then sets the field back to
 * null.
 */
package viewmodel

import app.base.safeApiCall
import j6.UserAuthCookiesLoader

suspend fun userAuthCookies(viewModel: AdditionalFieldViewModel, restUrl: String, nonce: String) {
						viewModel.userAuthCookiesResult.value = safeApiCall {
							UserAuthCookiesLoader(viewModel.repository, restUrl, nonce)()
						}
						// Reset once the result has been delivered
						viewModel.userAuthCookiesResult.value = null
					}

/*
 * Sends the given profile fields with a key to a uri and stores the safeApiCall result in
 * editProfileResult.
 */
package viewmodel

import app.base.safeApiCall
import j6.UserProfileEditor
import java.util.HashMap

suspend fun editProfile(viewModel: AdditionalFieldViewModel, uri: String, key: String, fields: HashMap<String, Any>) {
	viewModel.editProfileResult.value = safeApiCall {
		UserProfileEditor(viewModel.repository, uri, key, fields)()
	}
}

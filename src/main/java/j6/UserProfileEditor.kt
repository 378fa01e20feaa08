/*
 * Sends profile field changes to the given path, with headers built from the token, and returns
 * the API's profile data.
 */
package j6

import java.util.HashMap
import app.velrivo.android.network.models.userProfile.UserProfileData

public class UserProfileEditor(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val token: String,
    private val fields: HashMap<String, Any>
) {
    public suspend operator fun invoke(): UserProfileData =
        repository.api.editUserProfile(path,repository.buildHeaders(token),fields)
}

/*
 * Holds the results the detail screens observe: a page's data, the raw JSON of a custom API, and a
 * post whose success payload may be null, so observers of postDetailsResult must handle that case.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.pagesData.PagesData
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponse
import com.google.gson.JsonElement
import j6.DetailsRepository
import result.ApiResult

/** The detail screens: a page, a custom API and a post. */
class DetailsViewModel(val repository: DetailsRepository) : ViewModel() {
    val pageDetailsResult = MutableLiveData<ApiResult<PagesData>>()
    val customApiResult = MutableLiveData<ApiResult<JsonElement>>()
    val postDetailsResult = MutableLiveData<ApiResult<PostDetailResponse?>>()
}

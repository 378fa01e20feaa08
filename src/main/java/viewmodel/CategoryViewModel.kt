/*
 * Holds the category screen's observable results: a custom page list and blog categories, each an
 * ApiResult whose payload may be null, filled through the CategoryRepository.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.velrivo.android.network.models.blogCategories.BlogCategories
import app.velrivo.android.network.models.customApi.pages.CustomPageList
import j6.CategoryRepository
import result.ApiResult

class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {
    val customPagesResult = MutableLiveData<ApiResult<CustomPageList?>>()
    val blogCategoriesResult = MutableLiveData<ApiResult<BlogCategories?>>()
}

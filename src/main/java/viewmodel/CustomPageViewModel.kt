/*
 * Backs a paged custom-page screen: a Pager builds CustomPagePagingSource instances from the
 * repository and the slug, params and listener held here, while pagesResult and customPagesResult
 * carry results of single requests.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.velrivo.android.network.models.customApi.pages.CustomPageList
import app.velrivo.android.network.models.pagesData.PagesData
import listeners.PagingListener
import paging.CustomPagePagingSource
import j6.CustomPageRepository
import result.ApiResult

import java.util.HashMap

class CustomPageViewModel(
    val repository: CustomPageRepository
) : ViewModel() {
    init {
        // Created but not stored anywhere
        MutableLiveData<Any>()
    }
    val customPagesResult = MutableLiveData<ApiResult<CustomPageList>>()
    val pagesResult = MutableLiveData<ApiResult<PagesData?>>()
    /**
     * Must be assigned before uiState is first collected, because creating a paging source reads
     * it and reading an unset lateinit property throws.
     */
    lateinit var listener: PagingListener
    var pageSlug: String = ""
    val pageParams: HashMap<String, Any> = hashMapOf()
    /**
     * Unlike pageParams, this map can be replaced outright; a new map reaches only paging sources
     * created after the change.
     */
    var extraParams: HashMap<String, Any> = hashMapOf()
    // Each new paging source reads the current slug, params and listener
    val uiState = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) {
        // Pages hold 20 items, and the first load also asks for 20 rather than Paging's default of
        // three pages.
        CustomPagePagingSource(repository, pageSlug, pageParams, listener, extraParams)
    }.flow.cachedIn(viewModelScope)
}

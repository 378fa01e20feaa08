package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
     * This must be assigned before the paging factory first runs; reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var listener: PagingListener
    var pageSlug: String = ""
    /**
     * pageParams is fixed, so callers change its contents; extraParams can be replaced, and each
     * new paging source reads whichever map is current.
     */
    val pageParams: HashMap<String, Any> = hashMapOf()
    var extraParams: HashMap<String, Any> = hashMapOf()
    val uiState = run {
        val config = n4.z1_2()
        // Each new paging source reads the current slug, params and listener
        val pagingSourceFactory = {
            CustomPagePagingSource(repository, pageSlug, pageParams, listener, extraParams)
        }
        val fetcher = n4.b1_2(
            if (pagingSourceFactory is n4.w2_2) n4.x1_2(pagingSourceFactory)
            else n4.y1_2(pagingSourceFactory, null),
            null,
            config
        )
        n4.l_2.a(fetcher.f, viewModelScope)
    }
}

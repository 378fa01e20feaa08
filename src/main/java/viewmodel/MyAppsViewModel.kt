/*
 * Provides a cached paging flow of apps and a logout result; each new paging source is built from
 * the repository, the current searchQuery and the listener.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.velrivo.android.network.models.adminLogout.EmptyClass
import listener.MyAppsListener
import paging.MyAppsPagingSource
import repository.MyAppsRepository
import result.ApiResult

class MyAppsViewModel(val repository: MyAppsRepository) : ViewModel() {
    val logoutResult = MutableLiveData<ApiResult<EmptyClass>>()

    /**
     * Set this before appsFlow is first collected, because the source factory reads it then.
     */
    lateinit var listener: MyAppsListener

    /**
     * Read only when a new paging source is built, so a changed query applies after the next
     * refresh or invalidation.
     */
    var searchQuery = ""

    /**
     * cachedIn keeps loaded pages alive in viewModelScope, so later collectors reuse them.
     */
    val appsFlow = Pager(
        config = PagingConfig(
            pageSize = 20,
            initialLoadSize = 20,
            enablePlaceholders = false,
        ),
        pagingSourceFactory = {
            MyAppsPagingSource(
                repository,
                searchQuery,
                listener
            )
        },
    ).flow.cachedIn(viewModelScope)
}

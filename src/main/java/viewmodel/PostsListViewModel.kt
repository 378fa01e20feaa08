/*
 * Backs a paged posts list and bookmark requests. Each time paging needs a source, the Pager
 * builds a PostsPagingSource from the current field values, so url, params, listener and the flags
 * must be set before collection or refresh.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import listeners.PostsListener
import j6.PostsRepository
import kotlinx.coroutines.launch
import paging.PostsPagingSource

class PostsListViewModel constructor(
    val repository: PostsRepository
) : ViewModel() {

    /**
     * This must be assigned before dashboardFlow is collected, because the factory reads it and
     * would otherwise throw.
     */
    lateinit var listener: PostsListener

    var isLoading = false
    var hasMore = false

    /**
     * PostsAddBookmarkCollector sets and clears this flag to block overlapping adds.
     */
    var bookmarkInProgress = false

    var isRefreshing = false
    var url: String = ""
    var params: HashMap<String, Any> = HashMap()
    var previousParams: HashMap<String, Any> = HashMap()
    var firstLoad = true
    var token: String = ""
    var bookmarkIds = ArrayList<Long>()

    val dashboardFlow = Pager(
        config = PagingConfig(
            pageSize = 20, initialLoadSize = 20
        ),
        pagingSourceFactory = {
            PostsPagingSource(
                repository,
                url, params,
                listener,
                firstLoad, previousParams,
                isLoading, hasMore,
                bookmarkIds
            )
        }
    ).flow
        .cachedIn(viewModelScope)

    fun addBookmark(
        url: String,
        token: String,
        params: HashMap<String, ArrayList<Long>>,
        onResult: (Boolean) -> Unit,
        onBookmarks: (ArrayList<Long>) -> Unit
    ) {
        viewModelScope.launch {
            PostsAddBookmarkCollector(url, token, params, onResult, onBookmarks)
        }
    }

    fun removeBookmark(
        url: String,
        token: String,
        params: HashMap<String, ArrayList<Long>>,
        onResult: (Boolean) -> Unit,
        onBookmarks: (ArrayList<Long>) -> Unit
    ) {

        viewModelScope.launch {
            PostsRemoveBookmarkCollector(url, token, params, onResult, onBookmarks)
        }
    }
}

/*
 * Adds bookmarks through safeApiCall and reports back through callbacks. The bookmarkInProgress
 * flag is set before the request and cleared after the result is handled, so it blocks overlapping
 * calls.
 */
package viewmodel

import app.base.ApiRepository
import result.ApiResult

suspend fun PostsListViewModel.PostsAddBookmarkCollector(
    url: String,
    token: String,
    params: HashMap<String, ArrayList<Long>>,
    onResult: (Boolean) -> Unit,
    onBookmarks: (ArrayList<Long>) -> Unit
) {
    // An overlapping call gets false at once and makes no request.
    if (bookmarkInProgress) {
        onResult(false)
        return
    }

    bookmarkInProgress = true

    val result = ApiRepository.safeApiCall {
        repository.addBookmark(url, token, params)
    }

    when (result) {
        is ApiResult.Success -> {
            // A success with null data still reports true but skips onBookmarks.
            result.data?.let {
                onBookmarks(it)
            }
            onResult(true)
        }

        is ApiResult.Error -> {
            onResult(false)
        }
    }
    bookmarkInProgress = false
}

/*
 * Removes bookmarks through the repository, guarded by the view model's bookmarkInProgress flag. A
 * call made while another is running reports false at once and never reaches the server. On
 * success, any returned id list goes to onBookmarks before onResult(true).
 */
package viewmodel

import app.base.ApiRepository
import result.ApiResult

/** Removes bookmarks on the server, as PostsAddBookmarkCollector adds them. */
suspend fun PostsListViewModel.PostsRemoveBookmarkCollector(
    url: String,
    token: String,
    params: HashMap<String, ArrayList<Long>>,
    onResult: (Boolean) -> Unit,
    onBookmarks: (ArrayList<Long>) -> Unit
) {
    if (bookmarkInProgress) {
        onResult(false)
        return
    }
    bookmarkInProgress = true
    val result = ApiRepository.safeApiCall { repository.removeBookmark(url, token, params) }
    if (result is ApiResult.Success) {
        result.data?.let { onBookmarks(it) }
        onResult(true)
    } else {
        onResult(false)
    }
    // Cleared only after the callbacks have run, so a callback that starts another removal still
    // sees the flag set and gets false.
    bookmarkInProgress = false
}

/*
 * Passes the added and removed bookmark ids to the ViewModel's repository to update the bookmarks
 * locally.
 */
package viewmodel

class UpdateBookmarkLocallyCoroutine(
        private val viewModel: BookmarkViewModel,
        private val addedIds: ArrayList<Long>,
        private val removedIds: ArrayList<Long>


) {
    suspend fun run(
    ) {
        viewModel.repository.updateBookmarks(addedIds, removedIds)
    }
}

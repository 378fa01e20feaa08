/*
 * Removes one bookmark through the owner's repository and reports the outcome through two
 * callbacks. The owner's isProcessing flag allows only one removal at a time. On success the new
 * list of bookmark ids goes to onBookmarksUpdated, and onResult always receives true or false.
 */
package viewmodel

import app.base.safeApiCall
import result.ApiResult
import j6.RemoveBookmarkCall

class RemoveBookmarkCoroutine(
        private val owner: BookmarkViewModel,
        private val userId: String,
        private val productSlug: String,
        private val bookmarks: HashMap<String, ArrayList<Long>>,
        private val onResult: (Boolean) -> Unit,
        private val onBookmarksUpdated: (ArrayList<Long>) -> Unit

) {
        suspend fun run(
        ) {

                // Only one removal may run at a time
                if (owner.isProcessing) {
                        onResult(false)
                        return
                }

                owner.isProcessing = true

                val response = safeApiCall {
                        RemoveBookmarkCall(owner.repository, userId, productSlug, bookmarks).run()
                }
                when (response) {
                        is ApiResult.Success -> {
                                val bookmarkIds = response.data

                                // If the success carries no data, the bookmark callback is skipped
                                // but success is still reported.
                                bookmarkIds?.let {
                                        onBookmarksUpdated(it)
                                }

                                onResult(true)
                        }

                        is ApiResult.Error -> {
                                onResult(false)
                        }
                }

                // Cleared after both the success and error branches, so the next removal can run.
                owner.isProcessing = false
        }
}

package viewmodel

import androidx.lifecycle.ViewModel
import j6.PostsRepository

/** The bookmarks screen; one bookmark change runs at a time. */
class BookmarkViewModel(val repository: PostsRepository) : ViewModel() {
    var isProcessing: Boolean = false
}

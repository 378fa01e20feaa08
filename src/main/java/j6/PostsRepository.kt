package j6

import api.ApiService
import app.base.ApiRepository
import app.velrivo.android.base.AppDatabase

/** The posts, paged, and the customer's bookmarks, on the server and in the Room cache. */
class PostsRepository(val api: ApiService, val database: AppDatabase?) : ApiRepository() {
    suspend fun getBookmarks(url: String, token: String): ArrayList<Long> = api.getBookmarks(url, buildHeaders(token))

    suspend fun addBookmark(url: String, token: String, params: HashMap<String, ArrayList<Long>>): ArrayList<Long>? =
        api.addBookmark(url, buildHeaders(token), params)

    suspend fun removeBookmark(url: String, token: String, params: HashMap<String, ArrayList<Long>>): ArrayList<Long>? =
        api.removeBookmark(url, buildHeaders(token), params)

    /** Marks the cached posts as bookmarked or not. */
    suspend fun updateBookmarks(addedIds: ArrayList<Long>, removedIds: ArrayList<Long>) {
        database?.getPostDao()?.setBookmarked(addedIds.map { it.toString() }, 1)
        database?.getPostDao()?.setBookmarked(removedIds.map { it.toString() }, 0)
    }
}

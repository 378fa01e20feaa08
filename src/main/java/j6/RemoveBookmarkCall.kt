package j6

/** Removes bookmarks on the server; the answer is the bookmark ids left. */
class RemoveBookmarkCall(
    private val repository: PostsRepository,
    private val token: String,
    private val url: String,
    private val bookmarks: HashMap<String, ArrayList<Long>>
) {
    suspend fun run(): ArrayList<Long>? = repository.removeBookmark(url, token, bookmarks)
}

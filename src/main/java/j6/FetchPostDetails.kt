/*
 * Returns post details from the network when online, or from the local post cache when offline,
 * and a null networkManager counts as online. When online and AppConfig.offlineCacheEnabled is
 * set, each response item is mapped to a PostEntity and the rows are inserted through the user DAO
 * before the response is returned. When offline, the cached post whose id matches the include[]
 * query parameter is mapped back into a PostDetailResponse holding at most one item. The result is
 * null if caching is off, the database or DAO is absent, or the cache read fails.
 */
package j6

import app.velrivo.android.network.models.commonModel.Content
import app.velrivo.android.network.models.commonModel.Excerpt
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponse
import app.velrivo.android.network.models.postDetailResponse.PostDetailResponseItem
import app.velrivo.android.network.models.postDetailResponse.Title
import app.config.AppConfig
import entity.PostEntity

suspend fun fetchPostDetails(
    repository: DetailsRepository,
    endpoint: String,
    queryParams: HashMap<String, Any>
): PostDetailResponse? {
    val networkManager = repository.networkManager
    return if (networkManager == null || networkManager.isConnected()) {
        // This call sits outside any try, so network errors are not caught here and reach the
        // caller.
        val response = repository.apiService.getPostDetails(
            endpoint, repository.buildHeaders(), queryParams
        )
        // Cache the fetched posts locally
        if (AppConfig.offlineCacheEnabled) {
            // Caching runs only when offlineCacheEnabled is set. Any failure here is printed and
            // swallowed, so the network response is still returned.
            try {
                val postList = mutableListOf<PostEntity>()
                // map is used only for its side effect of filling postList, one PostEntity per
                // item; a null id is stored as "0" (id 42 becomes "42"), and missing text fields
                // and flags fall back to empty-string and false defaults.
                response.map { item ->
                    postList.add(
                        PostEntity(
                            id = (item.id ?: 0).toString(),
                            author = item.author,
                            content = Content(
                                protected = item.content?.`protected` ?: false,
                                rendered = item.content?.rendered ?: ""
                            ),
                            date = item.date ?: "",
                            excerpt = Excerpt(
                                protected = item.excerpt?.`protected` ?: false,
                                rendered = item.excerpt?.rendered ?: ""
                            ),
                            featuredImageSource = item.featuredImageSource,
                            format = item.format ?: "",
                            link = item.link ?: "",
                            modified = item.modified ?: "",
                            slug = item.slug ?: "",
                            status = item.status ?: "",
                            sticky = item.sticky ?: false,
                            title = item.title?.rendered ?: "",
                            type = item.type ?: "",
                            embedded = item._embedded
                        )
                    )
                }
                // If database is null or getUserDao returns null, the insert is skipped and
                // nothing is cached, with no error.
                repository.database?.getUserDao()?.insertPosts(postList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        response
    } else {
        // Offline: build the response from the cached post with the requested id
        if (AppConfig.offlineCacheEnabled) {
            try {
                // The id is read by calling toString then toInt on the include[] entry, so 123
                // gives 123; a missing key gives "null", whose toInt throws and ends in the catch
                // below, returning null.
                val postList = repository.database?.getUserDao()
                    ?.getPostsById(queryParams["include[]"].toString().toInt())
                // A null list means the database or DAO was unavailable or the DAO returned null,
                // and the function then returns null rather than an empty response.
                if (postList != null) {
                    val response = PostDetailResponse()
                    val list: MutableList<PostDetailResponseItem> = mutableListOf()
                    // Only the first cached row is used; an empty list still yields a non-null,
                    // empty PostDetailResponse.
                    if (postList.isNotEmpty()) {
                        val post = postList.first()
                        // The entity's string id is parsed back with toLong and its title string
                        // is rewrapped in Title, so an id cached as "42" returns as 42.
                        list.add(
                            PostDetailResponseItem(
                                author = post.author,
                                content = app.velrivo.android.network.models.postDetailResponse.Content(
                                    `protected` = post.content?.`protected` ?: false,
                                    rendered = post.content?.rendered
                                ),
                                date = post.date,
                                excerpt = app.velrivo.android.network.models.postDetailResponse.Excerpt(
                                    `protected` = post.excerpt?.`protected` ?: false,
                                    rendered = post.excerpt?.rendered ?: ""
                                ),
                                featuredImageSource = post.featuredImageSource,
                                format = post.format,
                                id = post.id.toLong(),
                                link = post.link,
                                modified = post.modified,
                                slug = post.slug,
                                status = post.status,
                                sticky = post.sticky,
                                title = Title(post.title),
                                type = post.type,
                                _embedded = post.embedded
                            )
                        )
                    }
                    // PostDetailResponse is filled with addAll and, online, iterated with map, so
                    // it is used here as a collection of PostDetailResponseItem.
                    response.addAll(list)
                    response
                } else {
                    null
                }
            } catch (e: Exception) {
                // Any exception from the DAO read, the id parsing or the mapping is printed and
                // turned into a null result.
                e.printStackTrace()
                null
            }
        } else {
            // When offline with offlineCacheEnabled off, the result is always null.
            null
        }
    }
}

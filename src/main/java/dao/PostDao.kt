package dao

import androidx.room.Dao
import androidx.room.Query

/** The cached posts' bookmark flags. */
@Dao
interface PostDao {
    @Query("UPDATE posts SET is_bookmarked = :flag WHERE id IN (:ids)")
    suspend fun setBookmarked(ids: List<String>, flag: Int)
}

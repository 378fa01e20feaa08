package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A searched keyword, declared by AppDatabase; SearchDao reads none yet. */
@Entity(tableName = "search_keywords")
data class SearchKeywordEntity(@PrimaryKey val keyword: String)

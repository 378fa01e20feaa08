package dao

import androidx.room.Dao

/** Declared by AppDatabase; no screen queries it yet. */
@Dao
interface CategoryDao

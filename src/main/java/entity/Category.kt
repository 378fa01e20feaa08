package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A post category, declared by AppDatabase; CategoryDao reads none yet. */
@Entity(tableName = "categories")
data class Category(@PrimaryKey val id: Int, val name: String?)

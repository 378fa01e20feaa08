/*
 * Room database with five entities at schema version 2, DAO accessors and one shared instance per
 * process. Callers get it through AppDatabase.provider.getDatabase, which builds "local-database"
 * once, using double-checked locking on the volatile instance field. Upgrades from version 1 run
 * MIGRATION_1_2; any other version change with no migration drops and recreates the tables.
 */
package app.velrivo.android.base

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dao.CategoryDao
import dao.MenuDao
import dao.PostDao
import dao.SearchDao
import dao.UserDao
import entity.Category
import entity.Converters
import entity.MenuItemEntity as MenuItem
import entity.MenuItemRecord
import entity.PostEntity as Post
import entity.SearchKeywordEntity

@Database(entities = [Post::class,Category::class,MenuItem::class,SearchKeywordEntity::class,MenuItemRecord::class], version = 2, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getUserDao(): UserDao
    abstract fun getPostDao(): PostDao
    abstract fun getCategoryDao(): CategoryDao
    abstract fun getCartDao(): MenuDao
    abstract fun getSearchDao(): SearchDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees an instance that another thread has
         * fully built.
         */
        @Volatile @JvmField var instance: AppDatabase? = null
        @JvmField val MIGRATION_1_2: Migration = object : Migration(1, 2) { // version 1 -> 2
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add the new column with a default value
                db.execSQL("ALTER TABLE posts ADD COLUMN is_bookmarked INTEGER DEFAULT 0")
            }
        }

        // Create an instance of the DatabaseProvider
        @JvmField val provider = DatabaseProvider()
    }
    class DatabaseProvider {
        fun getDatabase(context: Context): AppDatabase {
            // Check if the database instance is already created (singleton pattern)
            if (instance == null) {
                // Locks on the single provider object, so two first calls made at the same time
                // build the database only once.
                synchronized(this) {
                    // Create the database instance using Room, unless a thread that held the lock first did
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "local-database"
                    ).apply {
                        addMigrations(MIGRATION_1_2)
                        // Used when no migration covers the version change, and all local data is
                        // lost in that case.
                        fallbackToDestructiveMigration()
                    }.build()
                }
            }
            // Not null here: either it was already set, or it was built inside the lock.
            return instance!!
        }
    }

}

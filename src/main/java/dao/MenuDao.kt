/*
 * Reads and writes the two menu tables, menu_items and menu_records, with matching calls. Each
 * read returns the whole table.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.MenuItemEntity
import entity.MenuItemRecord

/** The cached menus. */
@Dao
interface MenuDao {
    @Query("SELECT * FROM menu_items")
    suspend fun getMenuItems(): List<MenuItemEntity>

    @Query("SELECT * FROM menu_records")
    suspend fun getMenuRecords(): List<MenuItemRecord>

    /**
     * REPLACE keys on the id, so saving a menu again overwrites matching rows and leaves rows
     * missing from the new list in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMenuItems(items: List<MenuItemEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMenuRecords(items: List<MenuItemRecord>)
}

package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.velrivo.android.network.models.customMenu.CustomMenuItem

/** A menu item cached for the menu as first loaded. */
@Entity(tableName = "menu_records")
data class MenuItemRecord(
    @PrimaryKey override val id: String,
    override val title: String?,
    override val type: String?,
    override val objeCt: String?,
    override val postType: String?,
    override val url: String?,
    override val objeCtId: String?,
    override val children: List<CustomMenuItem>
) : CachedMenuItem

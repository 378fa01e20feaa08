package e6

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.velrivo.android.network.models.customMenu.CustomMenuItem

/** A menu item cached for the menu as first loaded. */
@Entity(tableName = "menu_records")
data class MenuItemRecord(
    @PrimaryKey val id: String,
    val title: String?,
    val type: String?,
    val objeCt: String?,
    val postType: String?,
    val url: String?,
    val objeCtId: String?,
    val children: List<CustomMenuItem>
)

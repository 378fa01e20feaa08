/*
 * Loads a custom menu, from the API when online and from the local cart database otherwise. When
 * online and offline caching is on, the fetched menu is also written to the database. The
 * forceRefresh flag picks which of two DAO write and read pairs is used: menu item entities or
 * menu item records. When offline with caching off, or with nothing stored, an empty menu is
 * returned.
 */
package j6

import app.velrivo.android.network.models.customMenu.CustomMenu
import app.velrivo.android.network.models.customMenu.CustomMenuItem
import app.config.AppConfig
import entity.MenuItemEntity
import entity.MenuItemRecord

public class MenuDataLoader(
    private val repository: MenuRepository,
    private val path: String,
    private val menuLocation: String,
    private val forceRefresh: Boolean,
    ) {
    public suspend operator fun invoke(): CustomMenu {

        // A missing connectivity manager counts as online, so the API is tried.
        val online= repository.connectivity?.isConnected() ?: true

        return if(!online) {
            if (AppConfig.offlineCacheEnabled) {
                // Reads must use the same forceRefresh value that was used when caching, since
                // entities and records go through different DAO calls.
                val menus = if(forceRefresh) {
                    repository.database?.getCartDao()?.getMenuItems()
                } else {
                    repository.database?.getCartDao()?.getMenuRecords()
                }
                // A null database or DAO also yields an empty menu.
                if (menus.isNullOrEmpty()) CustomMenu() else {
                    val customMenu = CustomMenu()
                    customMenu.addAll(menus.map {
                        // Stored string ids are turned back into Int, so a non-numeric id throws
                        // here.
                        CustomMenuItem(
                            ID = it.id.toInt(),
                            title = it.title,
                            type = it.type,
                            `object` = it.objeCt,
                            post_type = it.postType,
                            url = it.url,
                            object_id = it.objeCtId,
                            children = it.children
                        )
                    })
                    customMenu
                }
            } else CustomMenu()
        }else{
            // API errors reach the caller and skip the caching below.
            val menu = repository.api.getMenuData(path,repository.buildHeaders(),menuLocation)
            if (AppConfig.offlineCacheEnabled) {
                if (forceRefresh) repository.database?.getCartDao()?.insertMenuItems(menu.map {
                    MenuItemEntity(
                        id = it.ID.toString(),
                        title = it.title,
                        type = it.type,
                        objeCt = it.`object`,
                        postType = it.post_type,
                        url = it.url,
                        objeCtId = it.object_id,
                        children = it.children
                    )
                }) else repository.database?.getCartDao()?.insertMenuRecords(menu.map {
                    MenuItemRecord(
                        id = it.ID.toString(),
                        title = it.title,
                        type = it.type,
                        objeCt = it.`object`,
                        objeCtId = it.object_id,
                        postType = it.post_type,
                        url = it.url,
                        children = it.children
                    )
                })
            }
            menu
        }
    }
}

/*
 * Drives the floating text-selection toolbar of an Android ActionMode. Each of the four nullable
 * action lambdas decides whether its copy, paste, cut or select-all item is on the menu. Items are
 * added when the mode is created and brought up to date on each prepare, both through the
 * companion's extension functions, which map a 1-based type to menu id type - 1. A click runs the
 * matching lambda and finishes the mode, and any end of the mode calls listener.
 */
package app.actionmenu

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.compose.ui.geometry.Rect

class TextActionModeCallback(
    val listener: () -> Unit,
) : ActionMode.Callback {

    var rect: Rect = Rect.Zero
    var copyAction: (() -> Unit)? = null
    var pasteAction: (() -> Unit)? = null
    var cutAction: (() -> Unit)? = null
    var selectAllAction: (() -> Unit)? = null

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // Ids 0 to 3 are the ones addMenuItem assigns, and any other id returns false so the
        // system may handle it. A matching id still finishes the mode when its action is null.
        when (item!!.itemId) {
            0 -> copyAction?.invoke()
            1 -> pasteAction?.invoke()
            2 -> cutAction?.invoke()
            3 -> selectAllAction?.invoke()
            else -> return false
        }
        mode?.finish()
        return true
    }

    /**
     * Items are added in copy, paste, cut, select-all order, and only for actions set at this
     * moment. Returning true lets the mode start.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        requireNotNull(menu) { "onCreateActionMode requires a non-null menu" }
        requireNotNull(mode) { "onCreateActionMode requires a non-null mode" }
        if (copyAction != null) {
            menu.addMenuItem(1)
        }
        if (pasteAction != null) {
            menu.addMenuItem(2)
        }
        if (cutAction != null) {
            menu.addMenuItem(3)
        }
        if (selectAllAction != null) {
            menu.addMenuItem(4)
        }
        return true
    }

    /** Brings the menu in line with the actions set now. */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        if (menu == null) return false
        menu.updateMenuItem(1, copyAction)
        menu.updateMenuItem(2, pasteAction)
        menu.updateMenuItem(3, cutAction)
        menu.updateMenuItem(4, selectAllAction)
        return true
    }

    /**
     * Runs on every end of the mode, whether from the finish after a click or from a dismissal.
     */
    override fun onDestroyActionMode(mode: ActionMode?) = listener()

    companion object {

        // type is 1-based; the menu item id and order are type - 1
        @JvmStatic
        fun Menu.addMenuItem(type: Int) {
            // A type outside 1 to 4 throws NoWhenBranchMatchedException. SHOW_AS_ACTION_IF_ROOM asks
            // for the item to appear in the bar when it fits.
            add(
                0,
                type - 1,
                type - 1,
                when (type - 1) {
                    0 -> android.R.string.copy
                    1 -> android.R.string.paste
                    2 -> android.R.string.cut
                    3 -> android.R.string.selectAll
                    else -> throw NoWhenBranchMatchedException()
                }
            ).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        @JvmStatic
        fun Menu.updateMenuItem(type: Int, action: (() -> Unit)?) {
            // The menu changes only when the action and the item disagree. Type 2 with a set
            // action and no item id 1 adds the item, and a null action with the item present
            // removes it. The other two cases leave the menu as it is.
            when {
                action != null && findItem(type - 1) == null -> {
                    addMenuItem(type)
                }
                action == null && findItem(type - 1) != null -> {
                    this.removeItem(type - 1)
                }
            }
        }
    }

}

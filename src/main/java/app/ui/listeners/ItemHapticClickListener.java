/*
 * Dispatches one of two clicks by kind. Kind 0 hands a page Value to an onPageSelected function.
 * Any other kind handles a side-menu item for a MenuController: it gives haptic feedback, then
 * either opens a submenu or forwards the item to the controller's item listener.
 */
package app.ui.listeners;

import android.view.HapticFeedbackConstants;
import android.view.View;

import app.sidemenu.SideMenuItem;
import app.velrivo.android.network.models.asyncDashboard.Value;
import app.menu.MenuController;
import app.menu.MenuItemClickListener;

import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ItemHapticClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object argument;

    public ItemHapticClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // For kind 0, target is a Function1 and argument is the page; no haptic feedback
                // is given.
                Function1 onPageSelected = (Function1) target;
                Value page = (Value) argument;
                Intrinsics.checkNotNullParameter(onPageSelected, "$onPageSelected");
                Intrinsics.checkNotNullParameter(page, "$page");
                onPageSelected.invoke(page);
                return;
            }
            default: {
                MenuController controller = (MenuController) target;
                SideMenuItem item = (SideMenuItem) argument;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // Feedback is played before any check, even when no item listener is set.
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                try {
                    // Without an item listener nothing more happens, not even expansion.
                    if (controller.itemListener != null) {
                        // Items with children open their submenu instead of being clicked
                        if (!item.expandDisabled) {
                            Collection collection = item.children;
                            // A null or empty children collection counts as a leaf and goes to the
                            // listener.
                            if (!(collection == null || collection.isEmpty())) {
                                controller.onExpand.invoke(item);
                                return;
                            }
                        }
                        MenuItemClickListener listener = controller.itemListener;
                        Intrinsics.checkNotNull(listener);
                        listener.onItemClick(item);
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            }
        }
    }
}

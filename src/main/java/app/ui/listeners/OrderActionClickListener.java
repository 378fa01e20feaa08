/*
 * Dispatches two row clicks by kind: kind 0 reports an order to its OrderAdapter's orderCallback,
 * and any other kind forwards a side-menu item to a MenuItemAdapter's item listener after haptic
 * feedback.
 */
package app.ui.listeners;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sidemenu.SideMenuItem;
import app.velrivo.android.network.models.order.CreateOrderResponse;
import app.menu.MenuItemAdapter;
import app.menu.MenuItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class OrderActionClickListener implements View.OnClickListener {

    public final int kind;
    public final RecyclerView.Adapter owner;
    public final Object argument;

    /**
     * Takes owner, argument and then kind, unlike the other multi-action listeners, which take
     * kind first.
     */
    public OrderActionClickListener(RecyclerView.Adapter owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                OrderAdapter checkout = (OrderAdapter) owner;
                CreateOrderResponse response = (CreateOrderResponse) argument;
                Intrinsics.checkNotNullParameter(checkout, "this$0");
                // Sends FALSE with the adapter's orderFlag; the payment button sends TRUE to the
                // same callback.
                checkout.orderCallback.invoke(response, Boolean.FALSE, checkout.orderFlag);
                return;
            }
            default: {
                MenuItemAdapter adapter = (MenuItemAdapter) owner;
                SideMenuItem item = (SideMenuItem) argument;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // Unlike ItemHapticClickListener, there is no submenu expansion here; any
                // exception, including one from the haptic call, is printed and swallowed.
                try {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    if (adapter.itemListener != null) {
                        MenuItemClickListener listener = adapter.itemListener;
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

/*
 * Click handler for an order line item that passes the item's product id to the adapter's
 * onProductClick callback, but only when AppConstants.canOpenProduct allows it for the given
 * settings; it behaves like SettingsProductClickListener.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.velrivo.android.network.models.order.LineItem;
import app.velrivo.android.network.models.settings.SettingsData;
import app.util.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class ProductTagClickListener implements View.OnClickListener {

    /**
     * The fields are typed as Object and cast back in onClick; the constructor already fixes their
     * real types.
     */
    public final Object settings;
    public final RecyclerView.Adapter owner;
    public final Object lineItem;

    public ProductTagClickListener(SettingsData settings, RecyclerView.Adapter owner, LineItem lineItem) {
        this.settings = settings;
        this.owner = owner;
        this.lineItem = lineItem;
    }

    @Override
    public final void onClick(View view) {
        SettingsData settings = (SettingsData) this.settings;
        SettingsAdapter owner = (SettingsAdapter) this.owner;
        LineItem item = (LineItem) this.lineItem;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        if (AppConstants.canOpenProduct(settings)) {
            owner.onProductClick.invoke(item.getProduct_id());
        }
    }
}

/*
 * Click handler for an order line item that passes the item's product id to the SettingsAdapter's
 * onProductClick callback when AppConstants.canOpenProduct accepts the settings.
 */
package app.ui.listeners;

import android.view.View;

import app.velrivo.android.network.models.order.LineItem;
import app.velrivo.android.network.models.settings.SettingsData;
import app.util.AppConstants;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsProductClickListener implements View.OnClickListener {
    public final SettingsData settings;
    public final SettingsAdapter owner;
    public final LineItem item;

    public SettingsProductClickListener(SettingsData settings, SettingsAdapter owner, LineItem item) {
        this.settings = settings;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SettingsAdapter settingsAdapter = owner;
        Intrinsics.checkNotNullParameter(settingsAdapter, "this$0");
        LineItem lineItem = item;
        Intrinsics.checkNotNullParameter(lineItem, "$item");
        // When the check fails the click is ignored; settings is not null-checked here and goes to
        // canOpenProduct as given.
        if (AppConstants.canOpenProduct(settings)) {
            settingsAdapter.onProductClick.invoke(lineItem.getProduct_id());
        }
    }
}

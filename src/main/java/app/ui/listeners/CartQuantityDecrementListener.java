/*
 * Decrement button of a cart row. It reads the current quantity from the row's text view and saves
 * the lowered value through ApiData.updateCartQuantity. Only when that reports success does it
 * update the text, refresh the row via owner.refreshItem and report the change through
 * onQuantityChange. At a quantity of one it clicks the row's remove button instead, leaving
 * removal to that button's own listener.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.velrivo.android.network.ApiData;
import app.velrivo.android.network.models.asyncDashboard.Value;
import app.velrivo.android.network.models.cart.CartProductItem;

import kotlin.jvm.internal.Intrinsics;

public final class CartQuantityDecrementListener implements View.OnClickListener {

    public final CartProductItem item;
    public final CartAdapter.ViewHolder vh;
    public final CartAdapter owner;
    public final int position;

    public CartQuantityDecrementListener(CartProductItem item, CartAdapter.ViewHolder vh, CartAdapter owner, int position) {
        this.item = item;
        this.vh = vh;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CartProductItem item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        CartAdapter.ViewHolder vh = this.vh;
        Intrinsics.checkNotNullParameter(vh, "$holder");
        CartAdapter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // With no original product, the sold-individually check is skipped and only the quantity
        // rule below applies.
        Value originalProduct = item.getOriginalProduct();
        int position = this.position;
        View removeButton = vh.removeButton;
        TextView quantityText = vh.quantityText;
        kotlin.jvm.functions.Function4<CartProductItem, Boolean, Integer, Integer, kotlin.Unit> onQuantityChange = owner.onQuantityChange;
        Context context = owner.context;
        // A quantity of one is removed instead of decremented; sold-individually items stay unchanged
        if (originalProduct != null) {
            Value product = item.getOriginalProduct();
            Intrinsics.checkNotNull(product);
            if (!product.getSold_individually()) {
                // The quantity comes from the displayed text, not the item, and must parse as an
                // integer; for example, "3" becomes 2, which is saved, shown and sent with FALSE
                // and this position.
                if (Integer.parseInt(quantityText.getText().toString()) > 1) {
                    int quantity = Integer.parseInt(quantityText.getText().toString()) - 1;
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    Intrinsics.checkNotNull(ApiData.instance);
                    long id = item.getId();
                    // A false result leaves the text, the row and the callback untouched.
                    if (ApiData.updateCartQuantity(context, String.valueOf(quantity), id)) {
                        quantityText.setText(String.valueOf(quantity));
                        // The row is refreshed before the change is reported.
                        owner.refreshItem(item, vh);
                        onQuantityChange.invoke(item, Boolean.FALSE, position, quantity);
                    }
                } else {
                    // Delegates to whatever click listener the remove button holds.
                    removeButton.performClick();
                }
            }
        } else if (Integer.parseInt(quantityText.getText().toString()) > 1) {
            int quantity2 = Integer.parseInt(quantityText.getText().toString()) - 1;
            if (ApiData.instance == null) {
                ApiData.instance = new ApiData();
            }
            Intrinsics.checkNotNull(ApiData.instance);
            long id2 = item.getId();
            if (ApiData.updateCartQuantity(context, String.valueOf(quantity2), id2)) {
                quantityText.setText(String.valueOf(quantity2));
                owner.refreshItem(item, vh);
                onQuantityChange.invoke(item, Boolean.FALSE, position, quantity2);
            }
        } else {
            removeButton.performClick();
        }
    }
}

/*
 * Click handler that reports a cart row to its adapter's onQuantityChange callback, with the item
 * and position fixed when the listener is built.
 */
package app.ui.listeners;

import android.view.View;

import app.velrivo.android.network.models.cart.CartProductItem;

import kotlin.jvm.internal.Intrinsics;

public final class CartItemClickListener implements View.OnClickListener {

    public final CartAdapter owner;
    public final CartProductItem item;
    public final int position;

    public CartItemClickListener(CartAdapter owner, CartProductItem item, int i) {
        this.owner = owner;
        this.item = item;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter cartAdapter = owner;
        Intrinsics.checkNotNullParameter(cartAdapter, "this$0");
        CartProductItem cartItem = item;
        Intrinsics.checkNotNullParameter(cartItem, "$item");
        // Sends TRUE as the flag and 0 as the quantity, whereas the decrement listener sends FALSE
        // and the new quantity.
        cartAdapter.onQuantityChange.invoke(cartItem, Boolean.TRUE, position, 0);
    }
}

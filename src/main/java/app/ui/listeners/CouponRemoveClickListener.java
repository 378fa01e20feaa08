/*
 * Click handler that hands its coupon element to the adapter's onCouponClick callback with FALSE,
 * the same call ActionClickListener makes for kind 0.
 */
package app.ui.listeners;

import android.view.View;

import app.velrivo.android.network.models.cart.CouponModelElement;

import kotlin.jvm.internal.Intrinsics;

public final class CouponRemoveClickListener implements View.OnClickListener {
    public final CouponAdapter owner;
    public final CouponModelElement item;

    public CouponRemoveClickListener(CouponAdapter owner, CouponModelElement item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        CouponAdapter couponAdapter = owner;
        Intrinsics.checkNotNullParameter(couponAdapter, "this$0");
        CouponModelElement couponModelElement = item;
        Intrinsics.checkNotNullParameter(couponModelElement, "$item");
        // Nothing else is changed here; the meaning of the FALSE flag is left to the callback.
        couponAdapter.onCouponClick.invoke(couponModelElement, Boolean.FALSE);
    }
}

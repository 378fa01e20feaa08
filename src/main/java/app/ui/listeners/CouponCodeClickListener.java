/*
 * Click handler that applies a listed coupon: it sends the coupon's code string, not the coupon
 * object, and the row position to the adapter's onCouponApply callback.
 */
package app.ui.listeners;

import android.view.View;

import app.velrivo.android.network.models.cart.CouponsAppliedProduct;

import kotlin.jvm.internal.Intrinsics;

public final class CouponCodeClickListener implements View.OnClickListener {

    public final CouponsAdapter owner;
    public final CouponsAppliedProduct.CouponProperties coupon;
    public final int position;

    public CouponCodeClickListener(CouponsAdapter owner, CouponsAppliedProduct.CouponProperties item, int position) {
        this.owner = owner;
        this.coupon = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CouponsAdapter couponsAdapter = owner;
        Intrinsics.checkNotNullParameter(couponsAdapter, "this$0");
        CouponsAppliedProduct.CouponProperties couponProperties = coupon;
        Intrinsics.checkNotNullParameter(couponProperties, "$item");
        // The code is read at click time from the CouponProperties held by this listener.
        couponsAdapter.onCouponApply.invoke(couponProperties.getCode(), position);
    }
}

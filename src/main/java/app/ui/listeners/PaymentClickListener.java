/*
 * Pay button of an order row. When the order has either a checkout payment URL or a payment URL,
 * it reports the order to the adapter's orderCallback with TRUE. When both are null or empty, it
 * only starts the button's animation on the row's action view.
 */
package app.ui.listeners;

import android.view.View;
import android.view.animation.Animation;

import app.velrivo.android.network.models.order.CreateOrderResponse;

import com.appmysite.baselibrary.button.AMSButtonComposeView;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentClickListener implements View.OnClickListener {

    public final CreateOrderResponse response;
    public final OrderAdapter.OrderHolder holder;
    public final AMSButtonComposeView button;
    public final OrderAdapter owner;

    public PaymentClickListener(CreateOrderResponse response, OrderAdapter.OrderHolder holder, AMSButtonComposeView button, OrderAdapter owner) {
        this.response = response;
        this.holder = holder;
        this.button = button;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        OrderAdapter.OrderHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        View button = this.button;
        Intrinsics.checkNotNullParameter(button, "$this_apply");
        OrderAdapter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        CreateOrderResponse response = this.response;
        String order_checkout_payment_url = response.getOrder_checkout_payment_url();
        // Without any payment URL the button only plays its animation
        if (order_checkout_payment_url == null || order_checkout_payment_url.length() == 0) {
            String payment_url = response.getPayment_url();
            if (payment_url == null || payment_url.length() == 0) {
                Animation animation = button.getAnimation();
                // The animation object comes from the button view and is started on
                // holder.actionView.
                holder.actionView.startAnimation(animation);
                return;
            }
        }
        owner.orderCallback.invoke(response, Boolean.TRUE, owner.orderFlag);
    }
}

package app.ui.listeners;

import app.billing.SkuDetailsListener;
import app.checkout.ProductFragment;
import app.checkout.PurchaseDetailsHolder;
import app.checkout.SkuDetailsJob;
import fragments.CheckoutFragment;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives SKU details query results and hands each result on to a coroutine job.
 */
public final class PurchaseQueryListener implements SkuDetailsListener {

    /**
     * kind is set by the constructor used: 0 for a CheckoutFragment target, 1 for a
     * ProductFragment target.
     */
    public final int kind;
    public final Object target;
    public final String id;
    public final Function1 callback;

    public PurchaseQueryListener(CheckoutFragment target, String id, PurchaseDetailsCallback callback) {
        this.kind = 0;
        this.target = target;
        this.id = id;
        this.callback = callback;
    }

    public PurchaseQueryListener(ProductFragment target, String id, PurchaseDetailsHolder callback) {
        this.kind = 1;
        this.target = target;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
        switch (kind) {
            case 0: {
                CheckoutFragment checkout = (CheckoutFragment) target;
                String id = this.id;
                Function1 purchaseDetails = callback;
                Intrinsics.checkNotNullParameter(checkout, "this$0");
                Intrinsics.checkNotNullParameter(id, "$id");
                Intrinsics.checkNotNullParameter(purchaseDetails, "$purchaseDetails");
                Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                // Checkout jobs start only when the response code is 0 and a list is present.
                // Otherwise, or with an empty list, purchaseDetails is never called.
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    Iterator it = skuDetailsList.iterator();
                    while (it.hasNext()) {
                        SkuDetails skuDetails = (SkuDetails) it.next();
                        // One PurchaseDetailsJob is launched in the checkout's lifecycle scope for each
                        // SkuDetails. Several results launch several jobs sharing one id and
                        // callback.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(checkout), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchaseDetailsJob(checkout, id, purchaseDetails, skuDetails, null));
                    }
                    return;
                }
                return;
            }
            default: {
                ProductFragment productFragment = (ProductFragment) target;
                Function1 isAvailable = callback;
                String id2 = id;
                Intrinsics.checkNotNullParameter(productFragment, "this$0");
                Intrinsics.checkNotNullParameter(isAvailable, "$isAvailable");
                Intrinsics.checkNotNullParameter(id2, "$id");
                Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                // isAvailable always gets an answer. A non-empty list with the response code equal
                // to 0 starts one job per SkuDetails. Every other case gets Pair(FALSE, null) at
                // once.
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null && (!skuDetailsList.isEmpty())) {
                        Iterator it2 = skuDetailsList.iterator();
                        while (it2.hasNext()) {
                            SkuDetails skuDetails2 = (SkuDetails) it2.next();
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(productFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SkuDetailsJob(id2, skuDetails2, isAvailable, null));
                        }
                        return;
                    }
                    isAvailable.invoke(new Pair<>(Boolean.FALSE, null));
                    return;
                }
                isAvailable.invoke(new Pair<>(Boolean.FALSE, null));
                return;
            }
        }
    }
}

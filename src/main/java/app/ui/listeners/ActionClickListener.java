/*
 * Routes one of two click actions by kind: kind 0 forwards a coupon to its adapter, and any other
 * kind is the cart fragment's quantity-decrement button. That path reads the quantity field,
 * lowers it by one, collects the cart entries of the fragment's current product from ApiData and
 * sends a new quantity through fragment.updateCartItem. When the quantity reaches zero or the
 * field is empty, the counter layout is hidden and the add-to-cart button is shown again. The
 * fragment's binding, view model and quantity field are read and written in place.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import config.GlobalSettings;

import app.checkout.CartFragment;
import model.ThemeData;
import app.velrivo.android.databinding.CartFragmentBinding;
import app.velrivo.android.network.ApiData;
import app.velrivo.android.network.models.asyncDashboard.Value;
import app.velrivo.android.network.models.cart.CartProductItem;
import app.velrivo.android.network.models.cart.CouponModelElement;
import app.theme.ThemeHelper;
import viewmodel.CartViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Each instance carries one action, and target and argument are cast by kind only when clicked, so
 * a mismatched pair fails with ClassCastException at click time rather than at construction.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * 0 selects the coupon action; every other value selects the cart decrement.
     */
    public final int kind;
    /**
     * Holds a CouponAdapter for kind 0 and a CartFragment otherwise; argument is the matching
     * CouponModelElement or product Value.
     */
    public final Object target;
    public final Object argument;

    public ActionClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                CouponAdapter adapter = (CouponAdapter) target;
                CouponModelElement item = (CouponModelElement) argument;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // FALSE is passed as the flag, the same call that CouponRemoveClickListener makes.
                adapter.onCouponClick.invoke(item, Boolean.FALSE);
                return;
            }
            default: {
                CartFragment fragment = (CartFragment) target;
                Value details = (Value) argument;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(details, "$details");
                // The keyboard is hidden and the cursor moved to the end of the quantity text
                // before that text is read.
                GlobalSettings.hideKeyboard(fragment);
                ((CartFragmentBinding) fragment.getBinding()).etQuantity.setSelection(((CartFragmentBinding) fragment.getBinding()).etQuantity.getText().toString().length());
                // An empty field skips parsing and falls to the reset branch below.
                if (((CartFragmentBinding) fragment.getBinding()).etQuantity.getText().toString().length() > 0) {
                    int parseInt = Integer.parseInt(((CartFragmentBinding) fragment.getBinding()).etQuantity.getText().toString());
                    // Zero or negative input is not decremented; zero still reaches the reset
                    // check below, while a negative value changes nothing more.
                    if (parseInt > 0) {
                        parseInt--;
                        ((CartFragmentBinding) fragment.getBinding()).etQuantity.setText(String.valueOf(parseInt));
                        fragment.quantity = parseInt;
                        // The ApiData singleton is created on first use; the cart calls that
                        // follow are static.
                        if (ApiData.instance == null) {
                            ApiData.instance = new ApiData();
                        }
                        Intrinsics.checkNotNull(ApiData.instance);
                        Context requireContext = fragment.requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                        Iterable cartItems = ApiData.getCartItems(requireContext);
                        // Cart entries of the shown product: by variation for variable products, by id for simple ones
                        ArrayList<CartProductItem> matches = new ArrayList<>();
                        if (!Intrinsics.areEqual(details.getType(), "simple")) {
                            for (Object entry : cartItems) {
                                CartProductItem cartItem = (CartProductItem) entry;
                                // Variation ids are compared as strings, so the product id goes
                                // through String.valueOf first; simple products compare the
                                // numeric id instead.
                                if (Intrinsics.areEqual(cartItem.getVariationId(),
                                        String.valueOf(((CartViewModel) fragment.getViewModel()).getProduct().getId()))) {
                                    matches.add(cartItem);
                                }
                            }
                        } else {
                            for (Object entry : cartItems) {
                                CartProductItem cartItem = (CartProductItem) entry;
                                if (cartItem.getId() == ((CartViewModel) fragment.getViewModel()).getProduct().getId()) {
                                    matches.add(cartItem);
                                }
                            }
                        }
                        // When any cart entry matches, the value sent is the quantity of the entry
                        // picked by v_2.R0, minus one. With no match it is fragment.quantity,
                        // already decremented above. For example, a field of 3 with no match
                        // stores 2 and sends 2. getQuantity must parse as an integer.
                        fragment.updateCartItem(details,
                                !matches.isEmpty()
                                        ? Integer.parseInt(((CartProductItem) CollectionsKt.first(matches)).getQuantity()) - 1
                                        : fragment.quantity);
                    }
                    // Reached both when the field held 0 and when it has just dropped from 1 to 0;
                    // for example, a field of 1 sends its update and then brings back the add
                    // button.
                    if (parseInt == 0) {
                        ThemeData themeData = ThemeHelper.INSTANCE.getActiveTheme();
                        // The themed add-to-cart button is restored only when the fragment has not
                        // hidden it; the counter layout is hidden either way.
                        if (!fragment.isAddToCartHidden) {
                            ((CartFragmentBinding) fragment.getBinding()).btnAddCartCompose.applyTheme(themeData);
                            View button = ((CartFragmentBinding) fragment.getBinding()).btnAddCart;
                            Intrinsics.checkNotNullExpressionValue(button, "binding.btnAddCart");
                            button.setVisibility(View.VISIBLE);
                        }
                        View relativeLayout = ((CartFragmentBinding) fragment.getBinding()).rlCartCount;
                        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.rlCartCount");
                        relativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With an empty field, the quantity and text are reset to 0 and the add button
                    // is restored, as in the zero case.
                    fragment.quantity = 0;
                    ((CartFragmentBinding) fragment.getBinding()).etQuantity.setText(String.valueOf(0));
                    GlobalSettings.hideKeyboard(fragment);
                    ThemeData themeData2 = ThemeHelper.INSTANCE.getActiveTheme();
                    if (!fragment.isAddToCartHidden) {
                        ((CartFragmentBinding) fragment.getBinding()).btnAddCartCompose.applyTheme(themeData2);
                        View button2 = ((CartFragmentBinding) fragment.getBinding()).btnAddCart;
                        Intrinsics.checkNotNullExpressionValue(button2, "binding.btnAddCart");
                        button2.setVisibility(View.VISIBLE);
                    }
                    View relativeLayout2 = ((CartFragmentBinding) fragment.getBinding()).rlCartCount;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout2, "binding.rlCartCount");
                    relativeLayout2.setVisibility(View.GONE);
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    Intrinsics.checkNotNull(ApiData.instance);
                    Context requireContext2 = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                    // Unlike the decrement path, the quantity sent here is the one ApiData already
                    // holds for the product id, not 0.
                    fragment.updateCartItem(details, ApiData.getCartQuantity(requireContext2, ((CartViewModel) fragment.getViewModel()).getProduct().getId()));
                }
                return;
            }
        }
    }
}

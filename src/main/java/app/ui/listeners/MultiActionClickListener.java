/*
 * Routes four click actions by kind: 0 forwards a favourite string to its adapter, 1 clears
 * applied rewards in the rewards fragment, 2 forwards a post to its adapter, and any other kind
 * handles the side-menu button. Each branch casts target and argument to the types it expects, so
 * the pair passed to the constructor must match the kind.
 */
package app.ui.listeners;

import android.text.Html;
import android.text.Spanned;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.checkout.RewardsFragment;
import app.velrivo.android.databinding.RewardsBinding;
import app.velrivo.android.network.models.defaultData.DefaultData;
import app.velrivo.android.network.models.settings.SettingsData;
import app.sidemenu.MenuListener;
import app.sidemenu.MenuState;
import app.posts.PostAdapter;
import app.posts.PostItem;
import app.util.AppConstants;

import com.appmysite.baselibrary.sidemenu.AMSSideMenuView;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Only 0, 1 and 2 are named; any other value reaches the menu branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiActionClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                FavouriteAdapter adapter = (FavouriteAdapter) target;
                String item = (String) argument;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                adapter.onItemClick.invoke(item);
                return;
            }
            case 1: {
                RewardsFragment fragment = (RewardsFragment) target;
                SettingsData settings = (SettingsData) argument;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The shared applied-rewards value is cleared first, then the cancel icon, amount
                // and heading are hidden.
                AppConstants.appliedRewards = "";
                View imageView = ((RewardsBinding) fragment.getBinding()).ivRewardsCancel;
                Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivRewardsCancel");
                imageView.setVisibility(View.GONE);
                View tvRewardsAmount = ((RewardsBinding) fragment.getBinding()).tvRewardsAmount;
                Intrinsics.checkNotNullExpressionValue(tvRewardsAmount, "binding.tvRewardsAmount");
                tvRewardsAmount.setVisibility(View.GONE);
                View tvRewardsHeading = ((RewardsBinding) fragment.getBinding()).tvRewardsHeading;
                Intrinsics.checkNotNullExpressionValue(tvRewardsHeading, "binding.tvRewardsHeading");
                tvRewardsHeading.setVisibility(View.GONE);
                DefaultData defaultData = fragment.defaultData;
                // defaultData is a late-initialised property; reading it before it is set throws
                // here.
                if (defaultData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultData");
                    throw null;
                }
                String currencySymbol = defaultData.getCurrency_symbol();
                // A null currency symbol becomes an empty string, and the symbol is passed through
                // Html.fromHtml, so HTML entities in it are decoded before a zero price is
                // formatted.
                String price = AppConstants.formatPrice("0.0", settings,
                        Html.fromHtml(currencySymbol != null ? currencySymbol : "", Html.FROM_HTML_MODE_COMPACT).toString());
                RewardsBinding binding = (RewardsBinding) fragment.getBinding();
                // The amount text is set to a minus sign followed by the formatted zero price,
                // while the view stays hidden.
                Spanned spanned = Html.fromHtml("-" + price, Html.FROM_HTML_MODE_COMPACT);
                binding.tvRewardsAmount.setText(spanned);
                // The rewards amount in the view model is reset to "0" before refreshTotals runs.
                fragment.getRewardsViewModel().getRewardsAmount().setValue("0");
                fragment.refreshTotals();
                return;
            }
            case 2: {
                PostAdapter adapter2 = (PostAdapter) target;
                PostItem item2 = (PostItem) argument;
                Intrinsics.checkNotNullParameter(adapter2, "this$0");
                Intrinsics.checkNotNullParameter(item2, "$item");
                adapter2.onPostClick.invoke(item2);
                return;
            }
            default: {
                // Here target is the menu state and argument is the side menu view, the reverse of
                // the owner-first order used by the other branches.
                MenuState value = (MenuState) target;
                AMSSideMenuView sideMenuView = (AMSSideMenuView) argument;
                Intrinsics.checkNotNullParameter(value, "$value");
                Intrinsics.checkNotNullParameter(sideMenuView, "this$0");
                // Haptic feedback depends on the state's flag; the menu listener is called whether
                // or not it plays, and a null listener makes the click do nothing more.
                if (value.hapticEnabled) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                MenuListener menuListener = sideMenuView.menuListener;
                if (menuListener != null) {
                    menuListener.onMenuButtonClick();
                    return;
                }
                return;
            }
        }
    }
}

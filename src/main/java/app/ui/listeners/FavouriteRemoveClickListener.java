/*
 * Delete button of a favourites list. It removes the entry at the captured position from the
 * adapter's items and saves the shortened list to the ApiData store chosen by the adapter's type
 * string. It then redraws the whole list with notifyDataSetChanged.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import app.velrivo.android.network.ApiData;

import kotlin.jvm.internal.Intrinsics;

public final class FavouriteRemoveClickListener implements View.OnClickListener {

    public final FavouriteAdapter owner;
    public final int position;

    public FavouriteRemoveClickListener(FavouriteAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        FavouriteAdapter favouriteAdapter = owner;
        Intrinsics.checkNotNullParameter(favouriteAdapter, "this$0");
        // Removal happens before saving, so each save call receives the list without the entry;
        // position must be a valid index in items.
        favouriteAdapter.items.remove(position);
        String str = favouriteAdapter.type;
        // The hash only picks a branch, and each branch also checks the string with equals. Any
        // type other than product, page or post falls through to the link list, including text
        // that matches a hash but not the string.
        int hashCode = str.hashCode();
        Context context = favouriteAdapter.context;
        // Persist the shortened list under the store matching the favourite type
        if (hashCode != -309474065) {
            if (hashCode != 3433103) {
                if (hashCode == 3446944 && str.equals("post")) {
                    if (ApiData.instance == null) {
                        ApiData.instance = new ApiData();
                    }
                    Intrinsics.checkNotNull(ApiData.instance);
                    ApiData.savePostList(context, favouriteAdapter.items);
                    favouriteAdapter.notifyDataSetChanged();
                    return;
                }
            } else if (str.equals("page")) {
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                Intrinsics.checkNotNull(ApiData.instance);
                ApiData.savePageList(context, favouriteAdapter.items);
                favouriteAdapter.notifyDataSetChanged();
                return;
            }
        } else if (str.equals("product")) {
            if (ApiData.instance == null) {
                ApiData.instance = new ApiData();
            }
            Intrinsics.checkNotNull(ApiData.instance);
            ApiData.saveProductList(context, favouriteAdapter.items);
            favouriteAdapter.notifyDataSetChanged();
            return;
        }
        // Fallback store for every other type.
        if (ApiData.instance == null) {
            ApiData.instance = new ApiData();
        }
        Intrinsics.checkNotNull(ApiData.instance);
        ApiData.saveLinkList(context, favouriteAdapter.items);
        favouriteAdapter.notifyDataSetChanged();
    }
}

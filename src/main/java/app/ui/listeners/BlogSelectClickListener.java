/*
 * Click handler that passes the blog Value it was built with to the onBlogSelected function; it
 * keeps no other state and ignores the clicked view.
 */
package app.ui.listeners;

import android.view.View;

import app.velrivo.android.network.models.asyncDashboard.Value;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BlogSelectClickListener implements View.OnClickListener {

    public final Function1 callback;
    public final Value blog;

    /**
     * Arguments are taken blog first and callback second.
     */
    public BlogSelectClickListener(Value blog, Function1 onBlogSelected) {
        this.callback = onBlogSelected;
        this.blog = blog;
    }

    @Override
    public final void onClick(View view) {
        Function1 onBlogSelected = callback;
        Intrinsics.checkNotNullParameter(onBlogSelected, "$onBlogSelected");
        Value value = blog;
        Intrinsics.checkNotNullParameter(value, "$blog");
        onBlogSelected.invoke(value);
    }
}

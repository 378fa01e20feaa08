package app.maps;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import network.NetworkState;

import com.appmysite.baselibrary.custompages.AMSCustomCategoryListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;

import java.util.Iterator;

import theme.AppTheme;

import callbacks.Callback;
import droppedevents.DroppedEvent;
import eventstore.LocalEventStore;
import eventstore.StoreTask;
import guard.SectionGuard;
import mapsnodes.GroundOverlayNode;
import mapsnodes.MapController;
import mapsnodes.MapListenersNode;
import mapsnodes.MapNode;
import nullcheck.NullChecks;
import pagelisteners.PageListener;
import storeconfig.StoreConfig;
import util.Helpers;

/**
 * Each override casts target to the type its caller expects, so a target of another type throws
 * ClassCastException.
 */
public final class ForwardingListener implements CurveFunction, SwipeRefreshLayout.OnRefreshListener, SectionGuard.Section,
        LocalEventStore.Step, GoogleMap.OnGroundOverlayClickListener {
    public final Object target;

    public ForwardingListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        LocalEventStore store = (LocalEventStore) this.target;
        Cursor cursor = (Cursor) obj;
        StoreConfig config = LocalEventStore.CONFIG;
        // Each row supplies an int from column 0 and a string from column 1 and is recorded as
        // dropped for reaching max retries. The cursor is only read here, not closed.
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);
            store.recordDropped(i, DroppedEvent.Reason.MAX_RETRIES_REACHED, string);
        }
        return null;
    }

    @Override
    public final void onRefresh() {
        AMSCustomCategoryListView listView = (AMSCustomCategoryListView) this.target;
        int i = AMSCustomCategoryListView.VIEW_STATE;
        SwipeRefreshLayout swipeRefreshLayout = listView.swipeRefreshLayout;
        NullChecks.checkNotNullValue(swipeRefreshLayout);
        // The spinner is stopped first, whatever the connectivity.
        swipeRefreshLayout.setRefreshing(false);
        Context context = listView.context;
        NullChecks.checkNotNullValue(context);
        if (NetworkState.isConnected(context)) {
            ImageView imageView = listView.statusImage;
            if (imageView != null) {
                // 8 is View.GONE, which hides the status image before the reload.
                imageView.setVisibility(8);
            }
            PageListener pageListener = listView.pageListener;
            if (pageListener != null) {
                pageListener.reload();
                return;
            }
            return;
        }
        ImageView imageView2 = listView.statusImage;
        if (imageView2 != null) {
            imageView2.setImageResource(AppTheme.noConnectionImage());
        }
        ImageView imageView3 = listView.statusImage;
        if (imageView3 != null) {
            // 0 is View.VISIBLE, which shows the no-connection image in place of a reload.
            imageView3.setVisibility(0);
        }
    }

    @Override
    public final Object execute() {
        return ((StoreTask) this.target).perform();
    }

    @Override
    public final double evaluate(double d) {
        RgbSpace space = (RgbSpace) this.target;
        // The curve result is clamped to the space's [min, max] range.
        return Helpers.clamp(space.curve.evaluate(d), space.min, space.max);
    }

    @Override
    public final void onGroundOverlayClick(GroundOverlay groundOverlay) {
        MapController controller = (MapController) this.target;
        Iterator iterator = controller.nodes.iterator();
        Callback callback = null;
        Callback lastCallback = null;
        // When iteration completes, the callback comes from the last MapListenersNode reached.
        while (true) {
            if (!iterator.hasNext()) {
                callback = lastCallback;
                break;
            }
            MapNode node = (MapNode) iterator.next();
            if (node instanceof GroundOverlayNode) {
                // the node holds no overlay reference here, so it is compared with null
                if (NullChecks.areEqual(null, groundOverlay)) {
                    break;
                }
            }
            if (node instanceof MapListenersNode) {
                lastCallback = (Callback) ((MapListenersNode) node).groundOverlayClick.getValue();
            }
        }
        if (callback != null) {
            callback.invoke(groundOverlay);
        }
    }
}

/*
 * Bundles four unrelated callbacks in one class, and each one casts the single target object to
 * the type it needs, so an instance works only for the interfaces that match the object it was
 * built with. One callback records each cursor row as a dropped event, and another loads client
 * metrics. A third clamps a curve's output to a range. The ground-overlay click handler looks up a
 * callback among the map controller's nodes and invokes it.
 */
package app.maps;

import android.database.Cursor;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;

import java.util.Iterator;

import eventstore.LocalEventStore;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import mapsnodes.GroundOverlayNode;
import mapsnodes.MapController;
import mapsnodes.MapListenersNode;
import mapsnodes.MapNode;

public final class ForwardingListener implements CurveFunction, SynchronizationGuard.CriticalSection,
        LocalEventStore.Step, GoogleMap.OnGroundOverlayClickListener {
    public final Object target;

    public ForwardingListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        // For every remaining row it takes the int in column 0 and the string in column 1, and
        // records each row as dropped for reaching max retries.
        ClientHealthMetricsStore store = (ClientHealthMetricsStore) this.target;
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);
            store.recordLogEventDropped(i, LogEventDropped.Reason.MAX_RETRIES_REACHED, string);
        }
        return null;
    }

    @Override
    public final Object execute() {
        return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
    }

    @Override
    public final double evaluate(double d) {
        RgbSpace space = (RgbSpace) this.target;
        // Example: with min 0 and max 1, a curve value of 1.2 becomes 1.0.
        return RangesKt.coerceIn(space.curve.evaluate(d), space.min, space.max);
    }

    @Override
    public final void onGroundOverlayClick(GroundOverlay groundOverlay) {
        MapController controller = (MapController) this.target;
        Iterator iterator = controller.nodes.iterator();
        // If the overlay is null, the first GroundOverlayNode ends the scan while callback is
        // still null, so nothing runs. Otherwise the callback of the last MapListenersNode in the
        // list wins.
        Function1 callback = null;
        Function1 lastCallback = null;
        while (true) {
            if (!iterator.hasNext()) {
                callback = lastCallback;
                break;
            }
            MapNode node = (MapNode) iterator.next();
            if (node instanceof GroundOverlayNode) {
                // the node holds no overlay reference here, so it is compared with null
                if (Intrinsics.areEqual(null, groundOverlay)) {
                    break;
                }
            }
            if (node instanceof MapListenersNode) {
                lastCallback = (Function1) ((MapListenersNode) node).groundOverlayClick.getValue();
            }
        }
        if (callback != null) {
            callback.invoke(groundOverlay);
        }
    }
}

/*
 * Serves four roles, chosen by the target's type. It resets client metrics, evaluates a forward
 * piecewise curve over CurveParameters, listens for marker info-window long clicks over a
 * MapController, and handles the result of enqueuing a Crashlytics report. The curve here is the
 * forward form of the one inverted in InfoWindowClickHandler.
 */
package app.maps;

import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import mapsnodes.MapController;
import mapsnodes.MapListenersNode;
import mapsnodes.MapNode;
import mapsnodes.MarkerNode;

public final class InfoWindowLongClickHandler implements CurveFunction, SynchronizationGuard.CriticalSection, Continuation,
        GoogleMap.OnInfoWindowLongClickListener {
    public final Object target;

    public InfoWindowLongClickHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public final Object execute() {
        ((ClientHealthMetricsStore) this.target).resetClientMetrics();
        return null;
    }

    @Override
    public final double evaluate(double d) {
        CurveParameters params = (CurveParameters) this.target;
        double scale = params.scale;
        // Example: with threshold 0.5, linearSlope 2 and linearOffset 0, an input of 0.25 maps to
        // 0.5, while inputs at or above 0.5 take the power branch instead.
        if (d >= params.threshold) {
            return Math.pow((d * scale) + params.offset, params.gamma) + params.powerOffset;
        }
        return (params.linearSlope * d) + params.linearOffset;
    }

    @Override
    public final void onInfoWindowLongClick(Marker marker) {
        MapController controller = (MapController) this.target;
        Function1 callback = null;
        // Same lookup as for a plain click: the matching marker's long-click callback wins and
        // ends the scan, and otherwise the last MapListenersNode's callback is used.
        for (MapNode node : (ArrayList<MapNode>) controller.nodes) {
            if (node instanceof MarkerNode) {
                MarkerNode markerNode = (MarkerNode) node;
                if (Intrinsics.areEqual(markerNode.marker, marker)) {
                    callback = markerNode.onInfoWindowLongClick;
                    break;
                }
            }
            if (node instanceof MapListenersNode) {
                callback = (Function1) ((MapListenersNode) node).infoWindowLongClick.getValue();
            }
        }
        if (callback != null) {
            callback.invoke(marker);
        }
    }

    @Override
    public final Object then(Task task) {
        // Success means the report reached DataTransport, so its local file is deleted. A failed
        // delete is only logged, and the result is still TRUE.
        if (task.isSuccessful()) {
            CrashlyticsReportWithSessionId report = (CrashlyticsReportWithSessionId) task.getResult();
            Logger logger = Logger.getLogger();
            logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
            File file = report.getReportFile();
            if (file.delete()) {
                logger.d("Deleted report file: " + file.getPath());
            } else {
                logger.w("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            return Boolean.TRUE;
        }
        // On failure the report file is left in place and FALSE is returned.
        Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
        return Boolean.FALSE;
    }
}

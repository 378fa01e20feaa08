/*
 * Acts as either a piecewise curve inverse or a marker info-window click listener, depending on
 * whether the target is a CurveParameters or a MapController.
 */
package app.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import mapsnodes.MapController;
import mapsnodes.MapListenersNode;
import mapsnodes.MapNode;
import mapsnodes.MarkerNode;

public final class InfoWindowClickHandler implements CurveFunction, GoogleMap.OnInfoWindowClickListener {
    public final Object target;

    public InfoWindowClickHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public final double evaluate(double d) {
        CurveParameters params = (CurveParameters) this.target;
        double scale = params.scale;
        // Example: threshold 0.5 and linearSlope 2 put the switch point at 1.0, so an input of 0.6
        // takes the linear branch and gives (0.6 - linearOffset) / 2.
        return d >= params.threshold * params.linearSlope
                ? (Math.pow(d - params.powerOffset, 1.0d / params.gamma) - params.offset) / scale
                : (d - params.linearOffset) / params.linearSlope;
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        MapController controller = (MapController) this.target;
        Function1 callback = null;
        // A matching MarkerNode's own callback wins and stops the scan, even if that callback is
        // null. Without a match, the last MapListenersNode's callback is used.
        for (MapNode node : (ArrayList<MapNode>) controller.nodes) {
            if (node instanceof MarkerNode) {
                MarkerNode markerNode = (MarkerNode) node;
                if (Intrinsics.areEqual(markerNode.marker, marker)) {
                    callback = markerNode.onInfoWindowClick;
                    break;
                }
            }
            if (node instanceof MapListenersNode) {
                callback = (Function1) ((MapListenersNode) node).infoWindowClick.getValue();
            }
        }
        if (callback != null) {
            callback.invoke(marker);
        }
    }
}

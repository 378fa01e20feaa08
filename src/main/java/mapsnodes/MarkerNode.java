package mapsnodes;

import com.google.android.gms.maps.model.Marker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A marker on the map with its own info-window handlers (either may be null). */
public final class MarkerNode implements MapNode {
    public final Marker marker;
    public final Function1<Marker, Unit> onInfoWindowClick;
    public final Function1<Marker, Unit> onInfoWindowLongClick;

    public MarkerNode(Marker marker, Function1<Marker, Unit> onInfoWindowClick, Function1<Marker, Unit> onInfoWindowLongClick) {
        this.marker = marker;
        this.onInfoWindowClick = onInfoWindowClick;
        this.onInfoWindowLongClick = onInfoWindowLongClick;
    }
}

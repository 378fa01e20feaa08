/*
 * Carries four map listeners as Compose State holders. Whoever reads them later gets the value the
 * screen last wrote, not the one current when the node was built.
 */
package mapsnodes;

import androidx.compose.runtime.State;

/** The map's own listeners, each in a state the screen keeps current. */
public final class MapListenersNode implements MapNode {
    public final State<?> groundOverlayClick;
    public final State<?> infoWindowClick;
    public final State<?> infoWindowLongClick;
    public final State<?> myLocationButtonAction;

    public MapListenersNode(State<?> groundOverlayClick, State<?> infoWindowClick, State<?> infoWindowLongClick,
            State<?> myLocationButtonAction) {
        this.groundOverlayClick = groundOverlayClick;
        this.infoWindowClick = infoWindowClick;
        this.infoWindowLongClick = infoWindowLongClick;
        this.myLocationButtonAction = myLocationButtonAction;
    }
}

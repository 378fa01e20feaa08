package mapscreen;

import mapsnodes.MapListenersNode;

/** A map screen and the listeners it was given. */
public final class LocationMapScreen {
    public final MapListenersNode config;

    public LocationMapScreen(MapListenersNode config) {
        this.config = config;
    }
}

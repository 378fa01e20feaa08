package mapsnodes;

import java.util.ArrayList;

/** The map's nodes, in the order they were placed. */
public final class MapController {
    public final ArrayList<MapNode> nodes = new ArrayList<>();
}

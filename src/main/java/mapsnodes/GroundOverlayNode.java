package mapsnodes;

/** A ground overlay on the map. */
public final class GroundOverlayNode implements MapNode {
}

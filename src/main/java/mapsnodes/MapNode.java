package mapsnodes;

/** Something placed on the map. */
public interface MapNode {
}

package ellanix;

/**
 * Marker interface.
 */
public interface SuperAccMarker {
}

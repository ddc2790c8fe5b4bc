package ellanix;

/**
 * Marker type taken as an extra constructor parameter.
 */
public class ConstructorMarker {
}

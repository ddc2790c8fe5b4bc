package ellanix;

/**
 * A list item with a numeric id (a download's id; 0 where items have none).
 */
public interface Identifiable {
    long getId();
}

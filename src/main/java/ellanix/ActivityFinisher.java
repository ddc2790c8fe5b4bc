package ellanix;

/**
 * Something that ends a screen when dismissed.
 */
public interface ActivityFinisher {
    void dismiss();
}

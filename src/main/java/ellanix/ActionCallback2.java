package ellanix;

/**
 * An action run with the outcome of some work, given as arguments (for example an install's
 * Boolean result, or an update prompt's show type and whether it was declined).
 */
public interface ActionCallback2 {
    void onAction(Object... args);
}

package ellanix;

/**
 * Implemented by what a title bar or an overlay closes: its close control calls onClose.
 */
public interface OverlayLifecycle {
    void onClose();
}

package ellanix;

/**
 * An action handed to a check, run once the check lets it go on (for example the network and
 * SD card checks before a download, or the OK of the traffic warning).
 */
public interface ActionCallback {
    void onAction();
}

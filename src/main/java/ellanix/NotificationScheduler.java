package ellanix;

import android.content.Context;

/**
 * Shows the notifications held back for later, on the app event NOTIFICATION_DELAYED (through
 * CommonIntentService). Stand-in: nothing in this tree holds a notification back or posts that
 * event, so there is nothing to show yet.
 */
public class NotificationScheduler {
    private static final boolean DEBUG = Config2.debugMode;

    private static NotificationScheduler instance;

    public static synchronized NotificationScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationScheduler();
        }
        return instance;
    }

    public void showDelayed() {
        if (DEBUG) {
            Logger.debug("NotificationScheduler", "show delayed notifications");
        }
    }
}

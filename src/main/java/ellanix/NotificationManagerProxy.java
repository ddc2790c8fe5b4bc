package ellanix;

import android.app.INotificationManager;
import android.os.IBinder;

/**
 * Hidden notification-manager calls. Stand-in for an app without root or system rights, as on this
 * host: turning another app's notifications on or off is for the system only, so nothing changes.
 */
public class NotificationManagerProxy {

    /**
     * @return the notification-manager interface over the service binder
     */
    public static Object asInterface(IBinder binder) {
        return INotificationManager.Stub.asInterface(binder);
    }

    public static void setEnabled(Object manager, String pkg, InstalledApp app, boolean enabled) {
        Logger.warn("RootUtil", "notifications of " + pkg + " unchanged: no system rights");
    }
}

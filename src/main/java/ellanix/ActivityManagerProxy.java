package ellanix;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.os.IBinder;

/**
 * Hidden activity-manager calls. Stand-in for an app without root or system rights, as on this host:
 * force-stopping another app needs the system permission FORCE_STOP_PACKAGES, so the service refuses
 * it, and through ActivityManager the app does what it may: kill the package's background processes.
 */
public class ActivityManagerProxy {

    /**
     * @return the activity-manager interface over the service binder
     */
    public static Object asInterface(IBinder binder) {
        return IActivityManager.Stub.asInterface(binder);
    }

    public static void forceStopPackage(ActivityManager am, String pkg) {
        am.killBackgroundProcesses(pkg);
    }

    /**
     * @return whether the service stopped the package: never for an unprivileged caller
     */
    public static boolean forceStopPackageViaService(Object am, String pkg) {
        return false;
    }
}

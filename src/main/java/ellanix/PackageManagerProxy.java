package ellanix;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.os.IBinder;

/**
 * Hidden package-manager calls. Stand-in for an app without root or system rights, as on this host:
 * deleting another app's cache files needs the system permission DELETE_CACHE_FILES, so the request
 * is not accepted and the observer is never called.
 */
public class PackageManagerProxy {

    /**
     * @return the package-manager interface over the service binder
     */
    public static Object asInterface(IBinder binder) {
        return IPackageManager.Stub.asInterface(binder);
    }

    /**
     * @return whether the request was accepted, in which case the observer gets the result
     */
    public static boolean deleteApplicationCacheFiles(Object pm, String pkg,
            IPackageDataObserver observer) {
        return false;
    }
}

package ellanix;

import android.content.Context;

/**
 * Clears the cache files of installed apps: those of all apps at once, through the package
 * manager's free-storage call, or those of one app, through the package service (which takes root
 * or system rights). On a phone without these rights the request is refused and nothing is cleared.
 */
public class AppCacheTrash {

    /**
     * Asks the system to free as much storage as it can, which it does by deleting the cache files
     * of all apps. The system answers later; nothing waits for it.
     */
    public static void cleanAppCaches(Context context) {
        try {
            context.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, null);
        } catch (SecurityException e) {
            // CLEAR_APP_CACHE is granted to system apps only from Android 6.0 on.
            Logger.warn("AppCacheTrash", "app caches not cleared: " + e);
        }
    }

    /**
     * Deletes the cache files of one app and waits for the result.
     */
    public static void cleanAppCache(Context context, String pkgName) {
        if (!RootDetector.clearPackageCache(context, pkgName)) {
            Logger.warn("AppCacheTrash", "cache of " + pkgName + " not cleared");
        }
    }
}

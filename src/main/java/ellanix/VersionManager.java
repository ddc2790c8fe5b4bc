package ellanix;

import android.content.Context;

/**
 * What this build of the app is: its own version code, and whether the edition needs root to
 * work.
 */
public class VersionManager {

    private static volatile VersionManager instance = null;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The installed version code of this app, or defValue when the package manager does not know
     * it.
     */
    public int getVersionCode(Context context, int defValue) {
        return IntentFactory.getInstalledVersionCode(context, context.getPackageName(), defValue);
    }

    /**
     * False: this edition works without root (force stops go through the accessibility service).
     */
    public boolean isRootRequired() {
        return false;
    }
}

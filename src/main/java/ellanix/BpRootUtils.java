/*
 * Reports whether a privileged helper service is usable and looks up named binders through it,
 * answering false or null until startup has been reported.
 */
package ellanix;

import android.os.IBinder;

class BpRootUtils {

    private static final boolean DEBUG = Config2.debugMode;

    public static boolean isRootAvailable() {
        if (!Config2.startupReported) {
            return false;
        }
        // Only state 1 counts as available; every other value gives false.
        int bpStatus = BpLauncher.getState(10);
        if (DEBUG) {
            Logger.debug("BpRootUtils", "bpState: " + bpStatus);
        }
        return bpStatus == 1;
    }

    public static boolean isRootReady() {
        return isRootAvailable();
    }

    public static IBinder getServiceBinder(String name) {
        if (!Config2.startupReported) {
            return null;
        }

        IBpService bpService = BpServiceManagerNative.getInstance();
        if (bpService != null) {
            try {
                // Any exception from the lookup is printed and becomes a null result.
                return bpService.queryService(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

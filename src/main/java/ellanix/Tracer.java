/*
 * Sets and clears a thread traffic tag through CompatDispatcher, only on API 15 and above; on
 * older releases both calls do nothing. In debug builds, setTrafficTag logs the tag. It logs an
 * error with a stack dump when a tag other than 0 or -1 is already set, so each set is expected to
 * be paired with a clear.
 */
package ellanix;

import android.os.Build;

public class Tracer {

    private static final boolean DEBUG = Config2.debugMode;

    public static void setTrafficTag(int tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (DEBUG) {
                Logger.debug("TrafficStatsUtils", "set tag 0x"
                        + Integer.toHexString(tag) + " for "
                        + Thread.currentThread().getName());

                int lastTag = CompatDispatcher.getMode();
                if (lastTag != 0 && lastTag != -1) {
                    Logger.error("TrafficStatsUtils", "Bad logic! traffic tag already set: 0x" + Integer.toHexString(lastTag));
                    Thread.dumpStack();
                }
            }

            CompatDispatcher.setMode(tag);
        }
    }

    public static void clearTrafficTag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            CompatDispatcher.reset();
        }
    }
}

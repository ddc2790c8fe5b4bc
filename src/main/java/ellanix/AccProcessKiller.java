package ellanix;

import android.content.Context;

/**
 * Runs on the app event ALARM_EVENT_ACC_KILL_PROCESS (through CommonIntentService). Nothing in
 * the code posts that event; it logs.
 */
public class AccProcessKiller {
    private static final boolean DEBUG = Config2.debugMode;

    public static void onAlarm(Context context) {
        if (DEBUG) {
            Logger.debug("AccProcessKiller", "alarm");
        }
    }
}

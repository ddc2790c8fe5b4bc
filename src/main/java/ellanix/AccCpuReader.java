package ellanix;

import android.content.Context;

/**
 * Runs on the app event ALARM_EVENT_ACC_READ_CPU (through CommonIntentService). Stand-in: nothing in
 * this tree posts that event or tells what it does beyond its name; the accelerate area (a later
 * issue) gives it its work.
 */
public class AccCpuReader {
    private static final boolean DEBUG = Config2.debugMode;

    public static void onAlarm(Context context) {
        if (DEBUG) {
            Logger.debug("AccCpuReader", "alarm");
        }
    }
}

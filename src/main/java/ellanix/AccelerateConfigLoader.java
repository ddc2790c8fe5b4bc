package ellanix;

import android.content.Context;

/**
 * The accelerate area's start-up step (CommonIntentService APP_START) and the step its NET_SWITCH
 * alarm runs. Nothing in the code tells what they load, and nothing posts the NET_SWITCH alarm; they
 * log. initOnce runs once per process.
 */
public class AccelerateConfigLoader {
    private static final boolean DEBUG = Config2.debugMode;

    private static boolean initialized = false;

    public static synchronized void initOnce(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (DEBUG) {
            Logger.debug("AccelerateConfigLoader", "init");
        }
    }

    public static void startAccelerateCycle(Context context) {
        if (DEBUG) {
            Logger.debug("AccelerateConfigLoader", "accelerate cycle");
        }
    }
}

/*
 * Posts at most one toast to the main thread: the debug-log toast when Config2.debugMode is set,
 * otherwise the test-server toast when production mode is off.
 */
package ellanix;

import android.content.Context;
import android.os.Handler;

/**
 * Helper class to display Toast for test purpose.
 */
public class DebugToastHelper {
    public static void showDebugModeToast(Context ctx) {
        if (Config2.debugMode) {
            new Handler(ctx.getMainLooper()).post(new DebugLogToastTask(ctx));
        } else if (!Config2.productionMode) {
            new Handler(ctx.getMainLooper()).post(new TestServerToastTask(ctx));
        }
    }
}

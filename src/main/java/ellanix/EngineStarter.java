/*
 * Starts the anti-spam SMS and call managers, registers databases, and then sends the APP_START
 * action to EngineIntentService. In SDK mode the intent carries a "params" bundle with sdk_lc set
 * to false. initSdkMode always turns on test mode; in SDK mode it also ends the first run and
 * marks startup as reported.
 */
package ellanix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldato.optimizer.engine.EngineIntentService;

/**
 * This class provides methods to start engine service.
 */
public class EngineStarter {

    public static void startEngine(Context context, boolean sdkMode) {
        AntiSpamSmsManagerImpl.getInstance(context).start();
        AntiSpamCallManager.getInstance(context).start();
        DbRegistrar.registerDbs(context);

        Intent i = new Intent(context, EngineIntentService.class);
        i.setAction("com.daldato.optimizer.engine.action.APP_START");
        if (sdkMode) {
            Bundle b = new Bundle();
            b.putBoolean("sdk_lc", false);
            i.putExtra("params", b);
        }
        context.startService(i);
    }

    public static void initSdkMode(Context context, boolean sdkMode) {
        // Test mode is set whatever the value of sdkMode; only the two steps below depend on it.
        Config2.getInstance(context).setTestMode(true);
        if (sdkMode) {
            Config2.getInstance(context).clearFirstRun();
            Config2.startupReported = true;
        }
    }
}

/*
 * Lazily created singleton that forwards stats to StatsSender, holding the application context.
 * reportAlive and reportStart send only while Config2 reports a first run. Every reportEvent and
 * reportJsonEvent is followed by reportStart, so a start report goes out after each event until
 * the first run is cleared, for example by EngineStarter.initSdkMode in SDK mode. Debug logging
 * depends on debugLogging.
 */
package ellanix;

import android.content.Context;

import org.json.JSONObject;

/**
 * Top level interface to report stats.
 */
public class StatsReporter2 {
    public static boolean debugLogging = false;

    /**
     * Volatile for double-checked locking in getInstance, so a thread never sees a partly built
     * instance.
     */
    private static volatile StatsReporter2 instance = null;
    private StatsSender statsSender;
    private Context appContext;

    private StatsReporter2(Context ctx) {
        // The application context is kept so the singleton does not hold on to whichever context
        // first asked for it.
        appContext = ctx.getApplicationContext();
        statsSender = StatsSender.getInstance(appContext);
    }

    public static StatsReporter2 getInstance(Context ctx) {
        if (instance == null) {
            synchronized (StatsReporter2.class) {
                if (instance == null) {
                    instance = new StatsReporter2(ctx);
                }
            }
        }
        return instance;
    }

    public void reportAlive() {
        if (Config2.getInstance(appContext).isFirstRun()) {
            if (debugLogging) {
                Logger.debug("LibStatsReporter", "report SDK alive");
            }
            statsSender.reportAlive();
        }
    }

    public void reportStart() {
        if (Config2.getInstance(appContext).isFirstRun()) {
            if (debugLogging) {
                Logger.debug("LibStatsReporter", "report SDK start");
            }
            statsSender.reportStart();
        }
    }

    public void reportEvent(String key, String val, Number stat) {
        if (debugLogging) {
            Logger.debug("LibStatsReporter", "report event, key: " + key + ", contentKey: " + val + ", value: " + stat);
        }
        statsSender.reportEvent(key, val, stat);
        // Sent after the event. It does nothing once the first run has been cleared.
        reportStart();
    }

    public void reportJsonEvent(String key, JSONObject json) {
        if (debugLogging) {
            Logger.debug("LibStatsReporter", "report event, key: " + key + ", json: " + json);
        }
        statsSender.reportJsonEvent(key, 0, json);
        reportStart();
    }

}

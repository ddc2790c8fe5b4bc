package ellanix;

import android.content.Context;

import org.json.JSONObject;

/**
 * The engine side's stats sender, under StatsReporter2. No stats server is named anywhere, so it
 * hands every event to the app's local StatsReporter store; the engine's own alive and start
 * reports count under alive/sdk and start/sdk.
 */
public class StatsSender {
    private static volatile StatsSender instance = null;

    private final StatsReporter reporter;

    private StatsSender(Context ctx) {
        reporter = StatsReporter.getInstance(ctx);
    }

    public static StatsSender getInstance(Context ctx) {
        if (instance == null) {
            synchronized (StatsSender.class) {
                if (instance == null) {
                    instance = new StatsSender(ctx);
                }
            }
        }
        return instance;
    }

    public void reportAlive() {
        reporter.reportCountNow("alive", "sdk", 1);
    }

    public void reportStart() {
        reporter.reportCount("start", "sdk", 1);
    }

    public void reportEvent(String key, String val, Number stat) {
        reporter.reportEvent(key, val, stat);
    }

    /**
     * type is the kind of JSON event (StatsReporter2 sends 0); locally each is counted once under
     * its JSON text.
     */
    public void reportJsonEvent(String key, int type, JSONObject json) {
        reporter.reportJson(key, json);
    }
}

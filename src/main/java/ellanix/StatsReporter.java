package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's stats. No stats server is named anywhere, so every event is counted locally in the
 * preferences file "stats": the key "category/key" holds the sum of the values reported for it. A
 * JSON event counts under its JSON text as the key. The plain forms write in the background, the
 * "Now" forms and flush write through at once.
 */
public class StatsReporter {
    private static final String PREFS_NAME = "stats";

    private static volatile StatsReporter instance = null;

    private final SharedPreferences prefs;

    private StatsReporter(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static StatsReporter getInstance(Context ctx) {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Adds value to the count of category/key; now writes it through before returning.
     */
    private synchronized void add(String category, String key, long value, boolean now) {
        String name = category + "/" + key;
        SharedPreferences.Editor editor = prefs.edit().putLong(name, prefs.getLong(name, 0L) + value);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void report(String category, String key, Number value) {
        add(category, key, value.longValue(), false);
    }

    public void report(Context context, String category, String key, int value) {
        add(category, key, value, false);
    }

    public void reportNow(String category, String key, Number value) {
        add(category, key, value.longValue(), true);
    }

    public void reportEvent(String category, String key, Number value) {
        add(category, key, value.longValue(), false);
    }

    public void reportEvent(Context context, String category, String key, Number value) {
        add(category, key, value.longValue(), false);
    }

    public void reportEventWithContext(Context context, String category, String key, int value) {
        add(category, key, value, false);
    }

    public void reportEventNow(Context context, String category, String key, int value) {
        add(category, key, value, true);
    }

    public void reportResult(String category, String key, int value) {
        add(category, key, value, false);
    }

    public void reportModuleStat(String category, String key, Number value) {
        add(category, key, value.longValue(), false);
    }

    public void count(String category, String key, int value) {
        add(category, key, value, false);
    }

    public void addCount(String category, String key, int value) {
        add(category, key, value, false);
    }

    public void reportCount(String category, String key, Number value) {
        add(category, key, value.longValue(), false);
    }

    public void reportCountNow(String category, String key, Number value) {
        add(category, key, value.longValue(), true);
    }

    public void reportJson(String category, JSONObject json) {
        add(category, json.toString(), 1, false);
    }

    public void reportStats(String category, JSONObject json) {
        add(category, json.toString(), 1, false);
    }

    public void reportEvent(String category, JSONObject json) {
        add(category, json.toString(), 1, false);
    }

    public void report(String category, JSONObject json) {
        add(category, json.toString(), 1, false);
    }

    public void reportNow(String category, JSONObject json) {
        add(category, json.toString(), 1, true);
    }

    public void report(String category, JSONObject json, int value) {
        add(category, json.toString(), value, false);
    }

    public void reportNow(String category, JSONObject json, int value) {
        add(category, json.toString(), value, true);
    }

    public void reportCount(String category, JSONObject json) {
        add(category, json.toString(), 1, false);
    }

    public void reportCountNow(String category, JSONObject json) {
        add(category, json.toString(), 1, true);
    }

    /**
     * Counts one alive report of the app (alive/app), written through at once.
     */
    public void reportAlive() {
        add("alive", "app", 1, true);
    }

    /**
     * Waits until every count written in the background is in the file (an empty commit is queued
     * behind the pending background writes).
     */
    public synchronized void flush() {
        prefs.edit().commit();
    }

    /**
     * There is no server to send to: the counts stay in the local file, written through.
     */
    public void upload() {
        flush();
    }

    /**
     * Drops every count kept so far.
     */
    public synchronized void reset() {
        prefs.edit().clear().commit();
    }

    /**
     * Every count kept so far, by "category/key".
     */
    public synchronized Map<String, ?> getCounts() {
        return prefs.getAll();
    }
}

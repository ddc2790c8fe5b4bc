/*
 * Gives read-only access to per-alias update-prompt settings in the "dxupdate_configinfo"
 * preferences file. Each alias keys three entries: the JSON config under the alias itself, a show
 * count under alias+"_showtimes" and a last-show time under alias+"_lasttime". Both counters
 * default to 0 when missing. UpdateUtils.shouldShowUpdate combines all three to decide whether to
 * prompt.
 */
package ellanix;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfigStore {
    /**
     * The alias's prompt config {showtimes, intervaltime, versioncodes}, stored as JSON under the
     * alias; null when none is stored or it does not parse.
     */
    public static JSONObject getUpdateConfig(Context context, String DXalias, ActionCallback2 callback) {
        // The callback parameter is not used.
        SharedPreferences prefs = context.getSharedPreferences("dxupdate_configinfo", Context.MODE_PRIVATE);
        String config = prefs.getString(DXalias, null);
        if (config == null) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * shouldShowUpdate compares this value with System.currentTimeMillis, so it is read as epoch
     * milliseconds. It is 0 when never stored.
     */
    public static long getLastShowTime(Context context, String DXalias) {
        SharedPreferences prefs = context.getSharedPreferences("dxupdate_configinfo", Context.MODE_PRIVATE);
        return prefs.getLong(DXalias + "_lasttime", 0);
    }

    /**
     * Compared against the config's showtimes limit; a missing entry counts as 0 shows.
     */
    public static int getShowTimes(Context context, String DXalias) {
        SharedPreferences prefs = context.getSharedPreferences("dxupdate_configinfo", Context.MODE_PRIVATE);
        return prefs.getInt(DXalias + "_showtimes", 0);
    }
}

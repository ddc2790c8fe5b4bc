package ellanix;

import android.content.Context;
import android.graphics.Point;

import com.daldato.optimizer.module.external.HomeMonitorService;
import com.daldato.optimizer.utils.SharedPrefsProvider;

/**
 * Settings and state of the quick-helper float window, kept in the superacc_prefs file beside
 * SuperAccPrefs. Window types: -1 normal (the window stays hidden), 0 high memory, 1 high
 * temperature.
 */
public class FloatWindowPrefs {
    private static final String PREF_NAME = "superacc_prefs";

    /**
     * Defaults to true when unset.
     */
    public static boolean isFloatWindowOn(Context context) {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, "pref_float_window_on", true);
    }

    /**
     * Stores the switch, then starts or stops the float window and home monitor services to match.
     */
    public static void setFloatWindowOn(Context context, boolean on) {
        SharedPrefsProvider.putBoolean(context, PREF_NAME, "pref_float_window_on", on);
        HomeMonitorService.updateService(context);
    }

    public static boolean isFloatWindowOnlyOnHome(Context context) {
        return SharedPrefsProvider.getBoolean(context, PREF_NAME, "pref_float_window_only_on_home", false);
    }

    /**
     * Stores the switch, then starts or stops the float window and home monitor services to match.
     */
    public static void setFloatWindowOnlyOnHome(Context context, boolean onlyOnHome) {
        SharedPrefsProvider.putBoolean(context, PREF_NAME, "pref_float_window_only_on_home", onlyOnHome);
        HomeMonitorService.updateService(context);
    }

    /**
     * -1 (normal) when unset.
     */
    public static int getFloatWindowTypes(Context context) {
        return SharedPrefsProvider.getInt(context, PREF_NAME, "pref_float_window_types", -1);
    }

    public static void setFloatWindowTypes(Context context, int types) {
        SharedPrefsProvider.putInt(context, PREF_NAME, "pref_float_window_types", types);
    }

    /**
     * Time the accelerate screen was last opened; 0 when never.
     */
    public static long getFloatWindowLastIn(Context context) {
        return SharedPrefsProvider.getLong(context, PREF_NAME, "pref_float_window_last_in", 0L);
    }

    public static void setFloatWindowLastIn(Context context, long time) {
        SharedPrefsProvider.putLong(context, PREF_NAME, "pref_float_window_last_in", time);
    }

    /**
     * Time of the last finished acceleration, or defValue when none was stored.
     */
    public static long getFloatWindowLastAcc(Context context, long defValue) {
        return SharedPrefsProvider.getLong(context, PREF_NAME, "pref_float_window_last_acc", defValue);
    }

    public static void setFloatWindowLastAcc(Context context, long time) {
        SharedPrefsProvider.putLong(context, PREF_NAME, "pref_float_window_last_acc", time);
    }

    /**
     * Time the window last expanded its tip text, or defValue when never.
     */
    public static long getFloatWindowLastShowTips(Context context, long defValue) {
        return SharedPrefsProvider.getLong(context, PREF_NAME, "pref_float_window_last_show_tips", defValue);
    }

    public static void setFloatWindowLastShowTips(Context context, long time) {
        SharedPrefsProvider.putLong(context, PREF_NAME, "pref_float_window_last_show_tips", time);
    }

    /**
     * The docked position saved by setFloatWindowPosition; (0, 0) when unset.
     */
    public static Point getFloatWindowPosition(Context context) {
        int x = SharedPrefsProvider.getInt(context, PREF_NAME, "pref_float_window_x", 0);
        int y = SharedPrefsProvider.getInt(context, PREF_NAME, "pref_float_window_y", 0);
        return new Point(x, y);
    }

    public static void setFloatWindowPosition(Context context, int x, int y) {
        SharedPrefsProvider.putInt(context, PREF_NAME, "pref_float_window_x", x);
        SharedPrefsProvider.putInt(context, PREF_NAME, "pref_float_window_y", y);
    }
}

/*
 * Persists the accelerate feature's flags, counters, times and paths as typed values in the
 * "superacc_prefs" store through SharedPrefsProvider, one fixed key per setting. Each getter
 * passes its own default for a key that was never written, so an unset flag can read as true or
 * false depending on the key.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.utils.SharedPrefsProvider;

import java.util.Calendar;

public class SuperAccPrefs {
    private static String guideCountKey = "accguide_count";

    /**
     * Key under which markGuideChecked stores its timestamp.
     */
    private static String guideDialogTimeKey = "acc_guide_dialog_time";

    /**
     * Key under which setHomeGuideDialogTime stores its time as a long.
     */
    private static String homeGuideDialogKey = "acc_home_guide_dialog";

    public static void setHomeGuideDialogTime(Context context, long time){
        SharedPrefsProvider.putLong(context, "superacc_prefs",  homeGuideDialogKey, time);
    }

    /**
     * Stores the current time as the moment the accessibility guide was last checked.
     */
    public static void markGuideChecked(Context context) {
        SharedPrefsProvider.putLong(context, "superacc_prefs", guideDialogTimeKey, System.currentTimeMillis());
    }

    public static void setAccServiceRun(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_acc_service_run", enabled);
    }

    /**
     * Reads false until setAccServiceRun has stored a value.
     */
    public static boolean isAccServiceRun(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_acc_service_run", false);
    }

    /**
     * Defaults to true, so a fresh install reads as a first entry until setFirstIn(false) is
     * stored.
     */
    public static boolean isFirstIn(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_isfirst_in", true);
    }

    public static void setFirstIn(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_isfirst_in", enabled);
    }

    /**
     * Written by SuperAccManager.updateRetryCount, which stores a count of kill-free runs, 100
     * after a run that killed something, or -1. Reads 0 when never written.
     */
    public static int getKillForceUnavailableTimes(Context context) {
        return SharedPrefsProvider.getInt(context, "superacc_prefs", "pref_killforce_unavailable_times", 0);
    }

    public static void setKillForceUnavailableTimes(Context context, int times) {
        SharedPrefsProvider.putInt(context, "superacc_prefs", "pref_killforce_unavailable_times", times);
    }

    /**
     * Only a negative stored value makes this false; the default 0, the counts 1 and 2, and 100
     * all read as available.
     */
    public static boolean isKillForceAvailable(Context context) {
        return getKillForceUnavailableTimes(context) < 0 ? false : true;
    }

    public static void setLastScreenKillCount(Context context, int count) {
        SharedPrefsProvider.putInt(context, "superacc_prefs", "pref_last_screen_kill_count", count);
    }

    /**
     * Reads 0 until a count has been stored.
     */
    public static int getLastScreenKillCount(Context context) {
        return SharedPrefsProvider.getInt(context, "superacc_prefs", "pref_last_screen_kill_count", 0);
    }

    public static void setLastScreenKillStatus(Context context, boolean status) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_last_screen_kill_status", status);
    }

    /**
     * Reads false until a status has been stored.
     */
    public static boolean isLastScreenKillStatus(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_last_screen_kill_status", false);
    }

    public static void setLastScreenToastTime(Context context, long time) {
        SharedPrefsProvider.putLong(context, "superacc_prefs", "pref_last_screen_toast_time", time);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isGameAcc(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_game_acc", true);
    }

    public static void setLowPowerMonitor(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_low_power_monitor", enabled);
    }

    /**
     * Defaults to true, so monitoring reads as on until setLowPowerMonitor(false) is stored.
     */
    public static boolean isLowPowerMonitor(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_low_power_monitor", true);
    }

    public static void setLowPowerAlarmTimeToday(Context context) {
        // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so zeroing
        // them stores the start of the current day in the default time zone rather than the
        // current instant.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(11, 0);
        mCalendar.set(12, 0);
        mCalendar.set(13, 0);
        mCalendar.set(14, 0);
        SharedPrefsProvider.putLong(context, "superacc_prefs", "pref_low_power_alarm_time", mCalendar.getTimeInMillis());
    }

    public static long getLowPowerAlarmTime(Context context) {
        // Reads 0 when no day has been stored yet.
        return SharedPrefsProvider.getLong(context, "superacc_prefs", "pref_low_power_alarm_time", 0L);
    }

    public static void setKillByAppExit(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_kill_by_app_exit", enabled);
    }

    public static boolean isKillByAppExit(Context context) {
        // Defaults to true, unlike the lock-screen flag below, which defaults to false.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_kill_by_app_exit", true);
    }

    public static void setKillByAppExitGuideFailTime(Context context, int count) {
        SharedPrefsProvider.putInt(context, "superacc_prefs", "pref_kill_by_app_exit_guide_fail_time", count);
    }

    /**
     * Same as storing a fail count of 0.
     */
    public static void resetKillByAppExitGuideFailTime(Context context) {
        setKillByAppExitGuideFailTime(context, 0);
    }

    public static int getKillByAppExitGuideFailTime(Context context) {
        // Reads 0 until a count has been stored.
        return SharedPrefsProvider.getInt(context, "superacc_prefs", "pref_kill_by_app_exit_guide_fail_time", 0);
    }

    public static void setKillByAppLockScreen(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_kill_by_app_lock_screen", enabled);
    }

    public static boolean isKillByAppLockScreen(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_kill_by_app_lock_screen", false);
    }

    public static void incrementSuperAccCount(Context context) {
        // Read and write are separate calls; with the default of 0, the first call stores 1.
        int count = getSuperAccCount(context);
        SharedPrefsProvider.putInt(context, "superacc_prefs","pref_superacc_count", count + 1);
    }

    public static int getSuperAccCount(Context context) {
        return SharedPrefsProvider.getInt(context, "superacc_prefs", "pref_superacc_count", 0);
    }

    public static void updateSuperAccCountTwo(Context context, int value) {
        // A value of 0 resets the count, and any other value adds exactly one regardless of its
        // size. Example: a stored 4 with value 7 becomes 5, and with value 0 it becomes 0.
        int count = getSuperAccCountTwo(context);
        if (value == 0) {
            count = 0;
        } else {
            count++;
        }
        SharedPrefsProvider.putInt(context, "superacc_prefs", "pref_superacc_count_two", count);
    }

    public static int getSuperAccCountTwo(Context context) {
        return SharedPrefsProvider.getInt(context, "superacc_prefs", "pref_superacc_count_two", 0);
    }

    public static void setSuperAccResultState(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_result_state", enabled);
    }

    public static boolean isSuperAccResultState(Context context) {
        // Defaults to true, unlike the other result flags here, which default to false.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_result_state", true);
    }

    public static void setSuperAccResultShowOne(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_result_show_one", enabled);
    }

    public static boolean isSuperAccResultShowOne(Context context) {
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_result_show_one", false);
    }

    public static void setSuperAccResultPipePath(Context context, String pipe) {
        SharedPrefsProvider.putString(context, "superacc_prefs", "pref_superacc_result_pipe_path", pipe);
    }

    public static String getSuperAccResultPipePath(Context context) {
        // Reads as an empty string when no pipe path was stored.
        return SharedPrefsProvider.getString(context, "superacc_prefs", "pref_superacc_result_pipe_path", "");
    }

    public static void setSuperAccResultApkPath(Context context, String apk) {
        SharedPrefsProvider.putString(context, "superacc_prefs", "pref_superacc_result_apk_path", apk);
    }

    public static String getSuperAccResultApkPath(Context context) {
        // Reads as an empty string when no apk path was stored.
        return SharedPrefsProvider.getString(context, "superacc_prefs", "pref_superacc_result_apk_path", "");
    }

    public static void setSuperAccResultChecked(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_result_checked", enabled);
    }

    public static boolean isSuperAccResultChecked(Context context) {
        // Reads false until setSuperAccResultChecked stores true.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_result_checked", false);
    }

    public static void setSuperAccShortcutCreate(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_shortcut_create", enabled);
    }

    public static boolean isSuperAccShortcutCreate(Context context) {
        // Reads false until setSuperAccShortcutCreate stores true.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_shortcut_create", false);
    }

    public static void setSuperAccShowTips(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_show_tips", enabled);
    }

    public static boolean isSuperAccShowTips(Context context) {
        // Reads false until setSuperAccShowTips stores true.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_show_tips", false);
    }

    public static void setSuperAccCancel(Context context, boolean enabled) {
        SharedPrefsProvider.putBoolean(context, "superacc_prefs", "pref_superacc_cancel", enabled);
    }

    public static boolean isSuperAccCancel(Context context) {
        // Reads false until setSuperAccCancel stores true.
        return SharedPrefsProvider.getBoolean(context, "superacc_prefs", "pref_superacc_cancel", false);
    }
}

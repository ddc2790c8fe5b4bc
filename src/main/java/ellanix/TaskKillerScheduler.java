/*
 * Schedules automatic process cleaning and reports its results. applyRegularCleanPref reads the
 * regular-clean switch and, for the given preference key, registers or drops the screen-off and
 * screen-on receivers or arms or cancels a one-shot alarm that delivers an intent with an action
 * and a period extra to CommonIntentService. scheduleKiller can also start ProcessKillService at
 * once through startAutoKill, which bumps a tips counter in the regular-clean preferences that
 * onTaskKillerStop sets back to 0. The receivers are kept in static fields so each is registered
 * at most once, always on the application context.
 */
package ellanix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.CommonIntentService;
import com.daldato.optimizer.module.taskman.ProcessKillService;
import com.daldato.optimizer.module.taskman.RegularCleanSettingsActivity;

/**
 * Task killer utility function.
 *
 */
public class TaskKillerScheduler {
    /**
     * Action of the intent that startAutoKill sends to ProcessKillService; the three actions after
     * it name the alarm killers and are also the keys used to cancel them.
     */
    private static final String ACTION_FIRE_TIMED_KILL = "androidoptimizer.action.TKAutoKiller";
    private static final String ACTION_TK_SCREEN_OFF_KILLER = "com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER";
    private static final String ACTION_TK_MEMORY_LOW_KILLER = "com.daldato.optimizer.action.TK_MEMORY_LOW_KILLER";
    private static final String ACTION_TK_ONE_HOUR_KILLER = "com.daldato.optimizer.action.TK_ONE_HOUR_KILLER";
    /**
     * Counter in the regular-clean preferences: incremented on every startAutoKill call, set to 0
     * by resetTaskTips.
     */
    private static final String PREF_TASK_TIPS = "pref_task_tips";
    private static final String PREF_REGULAR_CLEAN = "pref_regular_clean";
    private static final String PREF_SCREEN_OFF = "pref_screen_off";
    private static final String PREF_LOW_MEMORY = "pref_low_memory";
    private static final String PREF_ONE_HOUR = "pref_one_hour";

    /**
     * The create-shortcut setting: puts a boost shortcut on the home screen. It opens the
     * launcher screen, named by class so that this class does not need it.
     */
    public static void onTaskKillerStart(Context context) {
        ShortcutUtil.installShortcut(context, context.getString(R.string.tk_shortcut_name),
                getShortcutIcon(context), "cn.com.opda.android.mainui.MainActivity");
    }

    /**
     * The daily app event (ALARM_EVENT_ONE_DAY_ONE_TIME): the tips counter that startAutoKill
     * bumps starts again from 0.
     */
    public static void onTaskKillerStop(Context context) {
        resetTaskTips(RegularCleanSettingsActivity.getPrefs(context));
    }

    /**
     * The app icon drawn at the launcher's icon size.
     */
    private static Bitmap getShortcutIcon(Context context) {
        Resources res = context.getResources();
        int size = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
        Drawable icon = res.getDrawable(R.drawable.dxopt_icon);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A drawable's bounds start empty, so without setBounds nothing would be drawn into the
        // bitmap.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 启动自动清理，并累加提示计数
     */
    public static void startAutoKill(Context context) {
        Intent onekeyCleanIntent = new Intent(context, ProcessKillService.class);
        onekeyCleanIntent.setAction(ACTION_FIRE_TIMED_KILL);
        context.startService(onekeyCleanIntent);
        SharedPreferences prefs = RegularCleanSettingsActivity.getPrefs(context);
        // The counter goes up on every call, whatever the started service ends up killing.
        incrementPrefCounter(prefs, PREF_TASK_TIPS);
    }

    /**
     * Null means not registered; the register and unregister methods below keep this field and the
     * registration in step.
     */
    private static BroadcastReceiver screenOffReceiver;

    /**
     * A call while a receiver is already registered returns early, so a different period only
     * takes effect after unregisterScreenOffReceiver.
     */
    public static void registerScreenOffReceiver(Context context, long period) {
        if (screenOffReceiver != null) {
            return;
        }
        screenOffReceiver = new ScreenOffReceiver(period);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registering on the application context lets the receiver outlive the caller's context,
        // and the unregister methods use the same context.
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(screenOffReceiver, screenOffFilter);
    }

    private static BroadcastReceiver screenOnReceiver;

    public static void registerScreenOnReceiver(Context context) {
        if (screenOnReceiver != null) {
            return;
        }
        screenOnReceiver = new ScreenOnReceiver();

        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(screenOnReceiver, screenOnFilter);
    }

    static void unregisterScreenOnReceiver(Context context) {
        if (screenOnReceiver != null) {
            Context appContext = context.getApplicationContext();
            appContext.unregisterReceiver(screenOnReceiver);
            // Clearing the field lets a later register call create a new receiver, and the null
            // check keeps a second unregister from reaching unregisterReceiver.
            screenOnReceiver = null;
        }
    }

    static void unregisterScreenOffReceiver(Context context) {
        if (screenOffReceiver != null) {
            Context appContext = context.getApplicationContext();
            appContext.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Queries the running process statistics.
     */
    public static int[] getRunningProcessStats(Context context) {
        return AppFilterManager.getInstance(context).query(null);
    }

    public static void notifyKillResult(Context context, int beforeMemFree, int count) {
        // With nothing killed the rested message is shown and free memory is not read again.
        if (count <= 0) {
            ToastHelper.showToastResource(context, R.string.msg_kill_rested, Toast.LENGTH_SHORT);
        } else {
            int afterMemFree = MemoryUtils.getMemoryInfo()[0];

            // Clamping keeps freed at 0 or more: before 500000 and after 480000 gives freed 0,
            // which showKillToast then raises to 1024.
            if (afterMemFree < beforeMemFree) {
                // If new free memory is less than old free, just use old free
                afterMemFree = beforeMemFree;
            }

            int freed = afterMemFree - beforeMemFree;

            showKillToast(context, freed, count);
        }
    }

    public static void showKillToast(Context context, int freedMem, int killedProcs) {
        // Report nothing freed when no process was killed, and at least 1024 otherwise
        if (killedProcs == 0) {
            freedMem = 0;
        } else if (freedMem < 1024) {
            freedMem = 1024;
        }

        // Integer division: freedMem 3500 shows 3, and the 1024 floor makes any kill show at least
        // 1.
        ToastHelper.showToast(context,
                context.getString(R.string.tk_process_kill_toast, killedProcs, freedMem / 1024),
                Toast.LENGTH_SHORT);
    }

    /**
     * When regular clean is off, each of the three calls drops every receiver and alarm; repeating
     * that is harmless because unregistering checks for null and cancelling an alarm that is not
     * set does nothing.
     */
    public static void rescheduleAll(Context context) {
        applyRegularCleanPref(context, PREF_SCREEN_OFF);
        applyRegularCleanPref(context, PREF_LOW_MEMORY);
        applyRegularCleanPref(context, PREF_ONE_HOUR);
    }

    /**
     * Applies the regular clean setting for the given preference key:
     * registers or drops the screen receivers and schedules or cancels the killers.
     */
    public static void applyRegularCleanPref(Context context, String prefKey) {
        boolean autoClean = RegularCleanSettingsActivity.getBooleanPref(context, PREF_REGULAR_CLEAN,
                TaskManSettingsFragment.isAutoClean(context));

        if (autoClean) {
            if (prefKey.equals(PREF_SCREEN_OFF)) {
                // The screen-off option defaults to on when it has never been saved.
                boolean killAtScreenOff = RegularCleanSettingsActivity.getBooleanPref(context, PREF_SCREEN_OFF, true);
                if (killAtScreenOff) {
                    registerScreenOffReceiver(context, 10 * DateUtils.MINUTE_IN_MILLIS);
                    registerScreenOnReceiver(context);
                } else {
                    unregisterScreenOffReceiver(context);
                    unregisterScreenOnReceiver(context);
                    // PendingIntent matching ignores extras, so the period passed here does not
                    // affect which alarm is cancelled; only the action and target service do.
                    cancelKiller(context, ACTION_TK_SCREEN_OFF_KILLER, 10 * DateUtils.MINUTE_IN_MILLIS);
                }
            }

            if (prefKey.equals(PREF_LOW_MEMORY)) {
                if (RegularCleanSettingsActivity.isPrefEnabled(context, PREF_LOW_MEMORY)) {
                    // With auto and lowMemAwaken both true, applying this setting also runs a kill
                    // straight away, for the low-memory action only when MemoryUtils.isLowMemory
                    // reports low memory.
                    scheduleKiller(context, ACTION_TK_MEMORY_LOW_KILLER, 30 * DateUtils.MINUTE_IN_MILLIS,
                            true, true, false);
                } else {
                    cancelKiller(context, ACTION_TK_MEMORY_LOW_KILLER, 30 * DateUtils.MINUTE_IN_MILLIS);
                }
            }

            if (prefKey.equals(PREF_ONE_HOUR)) {
                if (RegularCleanSettingsActivity.isPrefEnabled(context, PREF_ONE_HOUR)) {
                    scheduleKiller(context, ACTION_TK_ONE_HOUR_KILLER, DateUtils.HOUR_IN_MILLIS,
                            true, true, false);
                } else {
                    cancelKiller(context, ACTION_TK_ONE_HOUR_KILLER, DateUtils.HOUR_IN_MILLIS);
                }
            }
        } else {
            // Regular clean is disabled: drop the receivers and cancel all killers
            unregisterScreenOffReceiver(context);
            unregisterScreenOnReceiver(context);
            cancelKiller(context, ACTION_TK_SCREEN_OFF_KILLER, 10 * DateUtils.MINUTE_IN_MILLIS);
            cancelKiller(context, ACTION_TK_MEMORY_LOW_KILLER, 30 * DateUtils.MINUTE_IN_MILLIS);
            cancelKiller(context, ACTION_TK_ONE_HOUR_KILLER, DateUtils.HOUR_IN_MILLIS);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes the action and target service the identity of
     * the PendingIntent, so a later call with the same action reuses it and replaces its period
     * extra.
     */
    private static PendingIntent createKillerIntent(Context context, String action, long period) {
        Intent intent = new Intent(context, CommonIntentService.class);
        intent.setAction(action);
        intent.putExtra("period", period);
        return PendingIntent.getService(context, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleKiller(Context context, String action, long period,
                                      boolean auto, boolean lowMemAwaken, boolean recurring) {
        Logger.info("TKPubApi", "Time killer go off: " + period);

        // An immediate kill needs both flags; with either one false only the alarm is set.
        if (auto && lowMemAwaken) {
            if (action.equals(ACTION_TK_MEMORY_LOW_KILLER)) {
                // The low-memory killer only kills when memory is actually low
                if (MemoryUtils.isLowMemory()) {
                    startAutoKill(context);
                }
            } else {
                startAutoKill(context);
            }
        }

        PendingIntent pi = createKillerIntent(context, action, period);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Scheduling with the same PendingIntent replaces any earlier alarm for that action. RTC
        // fires on wall-clock time without waking the device, here period ms from now, e.g.
        // 3,600,000 ms for the one-hour killer, and fires only once.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + period, pi);
    }

    static void cancelKiller(Context context, String action, long period) {
        PendingIntent pi = createKillerIntent(context, action, period);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    private static void incrementPrefCounter(SharedPreferences prefs, String key) {
        // A missing key counts as 0, so the first call stores 1.
        int sequence = prefs.getInt(key, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, sequence + 1);
        PrefsCommitter.commit(editor);
    }

    public static void resetTaskTips(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writing 0 reads the same as the missing key, since incrementPrefCounter defaults to 0.
        editor.putInt(PREF_TASK_TIPS, 0);
        PrefsCommitter.commit(editor);
    }
}

package com.daldato.optimizer.module.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.DxPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AppContextHolder;
import ellanix.TaskKillerScheduler;
import ellanix.TaskManSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class RegularCleanSettingsActivityTest {
    private static final String SCREEN_OFF_KILLER = "com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER";
    private static final String MEMORY_LOW_KILLER = "com.daldato.optimizer.action.TK_MEMORY_LOW_KILLER";
    private static final String ONE_HOUR_KILLER = "com.daldato.optimizer.action.TK_ONE_HOUR_KILLER";

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Static state that outlives a test's Application.
        ReflectionHelpers.setStaticField(TaskManSettingsFragment.class, "sharedPrefs", null);
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The screen receivers outlive the Application; the next test's app start would find them. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(TaskKillerScheduler.class, "screenOffReceiver", null);
        ReflectionHelpers.setStaticField(TaskKillerScheduler.class, "screenOnReceiver", null);
    }

    /**
     * The switches, usable while the master switch is on, arm the hourly and low-memory kills; the
     * master switch off disables them and cancels every kill.
     */
    @Test
    public void switchesScheduleAndCancelTheKillAlarms() {
        RegularCleanSettingsActivity activity = Robolectric.buildActivity(RegularCleanSettingsActivity.class).setup().get();
        long before = System.currentTimeMillis();

        click(activity, R.id.pref_regular_clean);
        assertTrue(activity.findViewById(R.id.pref_one_hour).isEnabled());
        click(activity, R.id.pref_one_hour);
        click(activity, R.id.pref_low_memory);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = killAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(before + 3600 * 1000L, triggerOf(scheduled, ONE_HOUR_KILLER), 2000);
        assertEquals(before + 30 * 60 * 1000L, triggerOf(scheduled, MEMORY_LOW_KILLER), 2000);
        // Turning the hourly kill on also kills once at once.
        assertEquals("androidoptimizer.action.TKAutoKiller", startedKill().getAction());

        // The screen-off kill is on by default: the screen going off arms it 10 minutes ahead.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, killAlarms().size());
        assertEquals(before + 10 * 60 * 1000L, triggerOf(killAlarms(), SCREEN_OFF_KILLER), 2000);

        click(activity, R.id.pref_regular_clean);

        assertFalse(activity.findViewById(R.id.pref_one_hour).isEnabled());
        assertTrue(killAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(killAlarms().isEmpty());
    }

    /** The task killer's alarms (TK_* actions); the app's start may set other alarms. */
    private List<ShadowAlarmManager.ScheduledAlarm> killAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> kills = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            if (action != null && action.startsWith("com.daldato.optimizer.action.TK_")) {
                kills.add(alarm);
            }
        }
        return kills;
    }

    /** The kill service's start, past the services the app's start started. */
    private Intent startedKill() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && ProcessKillService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("kill service not started");
    }

    private static void click(RegularCleanSettingsActivity activity, int id) {
        ((DxPreference) activity.findViewById(id)).performClick();
    }

    private static long triggerOf(List<ShadowAlarmManager.ScheduledAlarm> scheduled, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                assertEquals(AlarmManager.RTC, alarm.getType());
                assertEquals("com.daldato.optimizer.CommonIntentService", intent.getComponent().getClassName());
                return alarm.getTriggerAtMs();
            }
        }
        throw new AssertionError("no alarm for " + action);
    }
}

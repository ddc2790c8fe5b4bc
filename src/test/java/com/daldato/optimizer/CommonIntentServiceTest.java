package com.daldato.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AlarmEventManager;
import ellanix.AppContextHolder;
import ellanix.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class CommonIntentServiceTest {
    private static final String ONE_HOUR_KILLER = "com.daldato.optimizer.action.TK_ONE_HOUR_KILLER";
    private static final String REPORT_ALIVE = "com.daldato.optimizer.action.ALARM_EVENT_REPORT_ALIVE";

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AlarmEventManager.class, "database", null);
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The hourly kill alarm, when it goes off, kills now and arms itself again an hour ahead. */
    @Test
    public void oneHourKillerRearmsItself() {
        long before = System.currentTimeMillis();
        Intent fired = new Intent(app, CommonIntentService.class).setAction(ONE_HOUR_KILLER);

        Robolectric.buildService(CommonIntentService.class, fired).create().get().onHandleIntent(fired);

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(ONE_HOUR_KILLER);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600 * 1000L);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600 * 1000L);
        Intent rearmed = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CommonIntentService.class.getName(), rearmed.getComponent().getClassName());
        assertEquals(ONE_HOUR_KILLER, rearmed.getAction());

        Intent kill = nextStartedService("com.daldato.optimizer.module.taskman.ProcessKillService");
        assertEquals("androidoptimizer.action.TKAutoKiller", kill.getAction());
    }

    /** An app event the engine hands over reaches its handler: the alive report counts and re-arms 8 h ahead. */
    @Test
    public void handedOverAliveEventReportsAndRearms() throws Exception {
        Intent handOver = new Intent("com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER");
        handOver.putExtra(Intent.EXTRA_INTENT, new Intent(REPORT_ALIVE));
        long before = System.currentTimeMillis();

        Robolectric.buildService(CommonIntentService.class, handOver).create().get().onHandleIntent(handOver);

        assertEquals(1L, StatsReporter.getInstance(app).getCounts().get("alive/app"));
        long deadline = System.currentTimeMillis() + 5000;
        while (alarms.peekNextScheduledAlarm() == null) {
            assertTrue("alive report not re-armed", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 8 * 3600 * 1000L);
        assertEquals(REPORT_ALIVE, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /** The alarm set for this action (the app's start may have set others). */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** The next service started for this component, past those the app's start started. */
    private Intent nextStartedService(String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + className);
    }
}

package com.daldato.optimizer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AlarmEventManager;
import ellanix.EventDbHelper;

@RunWith(RobolectricTestRunner.class)
public class EngineIntentServiceTest {
    private static final String REPORT_ALIVE = "com.daldato.optimizer.action.ALARM_EVENT_REPORT_ALIVE";

    private Application app;

    @Before
    public void freshDatabase() {
        // The events database is opened once per process; each test has its own files.
        ReflectionHelpers.setStaticField(AlarmEventManager.class, "database", null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A posted event sets an alarm and keeps a row; when the alarm goes off the engine service
     * gets the event and, as it is an app event, hands it to the app's handler service.
     */
    @Test
    public void postedAppEventFiresEngineWhichHandsItToTheApp() throws Exception {
        long when = System.currentTimeMillis() + 3600 * 1000L;
        AlarmEventManager.postScheduleEvent(app, REPORT_ALIVE, when);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long deadline = System.currentTimeMillis() + 5000;
        while (alarmFor(alarms, REPORT_ALIVE) == null || countEvents(REPORT_ALIVE, when) == 0) {
            assertTrue("event not scheduled", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(alarms, REPORT_ALIVE);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(when, alarm.getTriggerAtMs());

        alarm.operation.send();
        // The app's start has started services before; the alarm's start is the one with its action.
        Intent fired;
        do {
            fired = shadowOf(app).getNextStartedService();
            assertNotNull("alarm started no service", fired);
        } while (!REPORT_ALIVE.equals(fired.getAction()));
        assertEquals(EngineIntentService.class.getName(), fired.getComponent().getClassName());
        assertEquals(REPORT_ALIVE, fired.getAction());

        Robolectric.buildService(EngineIntentService.class, fired).create().get().onHandleIntent(fired);

        Intent handOver = shadowOf(app).getNextStartedService();
        assertNotNull(handOver);
        assertEquals("com.daldato.optimizer.CommonIntentService", handOver.getComponent().getClassName());
        assertEquals("com.daldato.optimizer.action.ALARM_EVENT_APP_HANDLER", handOver.getAction());
        Intent event = handOver.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(REPORT_ALIVE, event.getAction());
    }

    /**
     * At the engine start the events kept in the table get their alarms again (as after a reboot,
     * which drops alarms); the app's start params ask for no licence.
     */
    @Test
    public void appStartRestoresPostedEvents() throws Exception {
        long when = System.currentTimeMillis() + 8 * 3600 * 1000L;
        SQLiteDatabase db = new EventDbHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("action", REPORT_ALIVE);
        row.put("trigger_time", when);
        db.insert("events", null, row);
        db.close();

        Intent start = new Intent(app, EngineIntentService.class);
        start.setAction("com.daldato.optimizer.engine.action.APP_START");
        Bundle params = new Bundle();
        params.putBoolean("sdk_lc", false);
        start.putExtra("params", params);
        Robolectric.buildService(EngineIntentService.class, start).create().get().onHandleIntent(start);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // Other start-up alarms (the trash cleans) may be set beside the restored one.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (REPORT_ALIVE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    assertEquals(when, alarm.getTriggerAtMs());
                    return;
                }
            }
            assertTrue("event not restored", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private int countEvents(String action, long when) {
        SQLiteDatabase db = new EventDbHelper(app).getReadableDatabase();
        Cursor c = db.query("events", new String[]{"action"}, "action=? AND trigger_time=?",
                new String[]{action, String.valueOf(when)}, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
            db.close();
        }
    }
}

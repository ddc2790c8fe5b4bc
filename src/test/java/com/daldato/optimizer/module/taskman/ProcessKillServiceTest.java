package com.daldato.optimizer.module.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.daldato.optimizer.CommonIntentService;
import com.daldato.optimizer.OptimizerApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AppFilterManager;
import ellanix.ProcessManagerTest;
import ellanix.TaskKillerScheduler;
import ellanix.TaskManSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class ProcessKillServiceTest {
    private Application app;

    @Before
    public void setUp() {
        // Static state that outlives a test's Application.
        ReflectionHelpers.setStaticField(TaskManSettingsFragment.class, "sharedPrefs", null);
        app = ProcessManagerTest.freshSingletons();
    }

    /** The screen receivers outlive the Application; the next test's app start would find them. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(TaskKillerScheduler.class, "screenOffReceiver", null);
        ReflectionHelpers.setStaticField(TaskKillerScheduler.class, "screenOnReceiver", null);
    }

    /**
     * With regular clean stored on, once the app has started afresh the screen going off arms the
     * screen-off kill; when it goes off, the background app stops, and the whitelisted one and the
     * maker's system app (com.daldato.*) keep running.
     */
    @Test
    public void screenOffKillStopsUnprotectedBackgroundApps() {
        ProcessManagerTest.install(app, "org.example.news", 10051, 0);
        ProcessManagerTest.install(app, "org.example.game", 10050, 0);
        ProcessManagerTest.install(app, "com.daldato.helper", 10052, ApplicationInfo.FLAG_SYSTEM);
        AppFilterManager.getInstance(app).setState("org.example.game", 2);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The kept apps come last: had one been killed, it would be the last kill seen.
        shadowOf(am).setProcesses(Arrays.asList(
                ProcessManagerTest.process("org.example.news", 502, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                ProcessManagerTest.process("org.example.game", 501, 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                ProcessManagerTest.process("com.daldato.helper", 503, 10052, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));

        RegularCleanSettingsActivity.getPrefs(app).edit().putBoolean("pref_regular_clean", true).commit();
        // The app starts afresh with the setting stored.
        ((OptimizerApp) app).onCreate();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // The screen-off kill is the alarm for CommonIntentService (the app's start may set others).
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (CommonIntentService.class.getName().equals(saved.getComponent().getClassName())) {
                fired = saved;
            }
        }
        assertEquals("com.daldato.optimizer.action.TK_SCREEN_OFF_KILLER", fired.getAction());
        CommonIntentService common = Robolectric.buildService(CommonIntentService.class, fired).create().get();
        ReflectionHelpers.callInstanceMethod(common, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, fired));

        // The services the app's start started come first; the kill is the one with the kill action.
        Intent kill;
        do {
            kill = shadowOf(app).getNextStartedService();
            assertNotNull("no kill started", kill);
        } while (!"androidoptimizer.action.TKAutoKiller".equals(kill.getAction()));
        assertEquals(ProcessKillService.class.getName(), kill.getComponent().getClassName());
        Robolectric.buildService(ProcessKillService.class, kill).create().get().onHandleIntent(kill);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("org.example.news", shadowOf(am).getBackgroundPackage());
        assertEquals("Closed 1 apps, freed 1 MB", ShadowToast.getTextOfLatestToast());
    }


}

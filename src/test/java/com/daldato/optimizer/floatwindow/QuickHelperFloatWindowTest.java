package com.daldato.optimizer.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.common.ui.view.DxPreference;
import com.daldato.optimizer.module.external.HomeMonitorService;

import ellanix.AppContextHolder;
import ellanix.AppInfoManager;
import ellanix.FloatWindowPrefs;
import ellanix.LocalBroadcastHelper;
import ellanix.StatsReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The float window bubble as a user meets it: switched on in its settings, warm and cool
 * batteries, a tap, "only on home", and switching it off.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickHelperFloatWindowTest {
    private static final String LAUNCHER = "com.example.launcher";
    private static final String OTHER_APP = "com.example.reader";

    private Application app;

    @Before
    public void highMemoryAndAnotherAppInFront() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);

        // 150 MB of 1000 MB free: 85 percent used, and the accelerate screen was opened today.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 150L * 1024 * 1024;
        info.totalMem = 1000L * 1024 * 1024;
        shadowOf(activityManager()).setMemoryInfo(info);
        FloatWindowPrefs.setFloatWindowLastIn(app, System.currentTimeMillis());
        setForeground(OTHER_APP);
    }

    @Test
    public void switchingOnInSettingsShowsTheBubbleWithUsedMemoryPercent() {
        FloatWindowPrefs.setFloatWindowOn(app, false);
        QuickHelperSettingsActivity settings = Robolectric.buildActivity(QuickHelperSettingsActivity.class)
                .setup().get();
        DxPreference floatSwitch = (DxPreference) settings.findViewById(R.id.quick_helper_float_window_switch);

        floatSwitch.performClick();

        assertTrue(FloatWindowPrefs.isFloatWindowOn(app));
        startFloatWindow(nextStartedService(QuickHeplerFloatWindow.class));
        View bubble = shownWindow();
        assertEquals("85", text(bubble, R.id.float_window_mem_percent));
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.float_window_mem_percent_percentage).getVisibility());
    }

    @Test
    public void hotBatteryTurnsTheBubbleHotAndACoolOneTurnsItBack() {
        FloatWindowPrefs.setFloatWindowOn(app, true);
        startFloatWindow(new Intent(app, QuickHeplerFloatWindow.class));
        View bubble = shownWindow();

        sendBatteryTemperature(41);
        assertEquals(1, FloatWindowPrefs.getFloatWindowTypes(app));
        assertEquals("", text(bubble, R.id.float_window_mem_percent));
        assertEquals(View.GONE, bubble.findViewById(R.id.float_window_mem_percent_percentage).getVisibility());

        sendBatteryTemperature(30);
        assertEquals(0, FloatWindowPrefs.getFloatWindowTypes(app));
        bubble = shownWindow();
        assertEquals("85", text(bubble, R.id.float_window_mem_percent));
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.float_window_mem_percent_percentage).getVisibility());
    }

    @Test
    public void tappingTheBubbleOpensTheLauncherScreen() {
        FloatWindowPrefs.setFloatWindowOn(app, true);
        startFloatWindow(new Intent(app, QuickHeplerFloatWindow.class));
        View body = shownWindow().findViewById(R.id.float_window_body);

        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("cn.com.opda.android.mainui.MainActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_via_float_window", false));
    }

    @Test
    public void aBubbleDockedRightIsShownOnTheRight() {
        FloatWindowPrefs.setFloatWindowOn(app, true);
        FloatWindowPrefs.setFloatWindowPosition(app, 400, 300);
        startFloatWindow(new Intent(app, QuickHeplerFloatWindow.class));

        assertTrue(((WindowManager.LayoutParams) shownWindow().getLayoutParams()).x > 0);
    }

    @Test
    public void onlyOnHomeShowsItOnHomeAndHidesItElsewhere() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = LAUNCHER;
        launcher.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        FloatWindowPrefs.setFloatWindowOn(app, true);
        QuickHelperSettingsActivity settings = Robolectric.buildActivity(QuickHelperSettingsActivity.class)
                .setup().get();

        ((DxPreference) settings.findViewById(R.id.quick_helper_show_only_on_home_switch)).performClick();

        assertTrue(FloatWindowPrefs.isFloatWindowOnlyOnHome(app));
        Intent floatIntent = nextStartedService(QuickHeplerFloatWindow.class);
        Intent monitorIntent = nextStartedService(HomeMonitorService.class);
        startFloatWindow(floatIntent);
        Robolectric.buildService(HomeMonitorService.class, monitorIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, windowViews().size());

        setForeground(LAUNCHER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("85", text(shownWindow(), R.id.float_window_mem_percent));

        setForeground(OTHER_APP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, windowViews().size());
    }

    @Test
    public void switchingOffRemovesTheBubble() {
        FloatWindowPrefs.setFloatWindowOn(app, true);
        ServiceController<QuickHeplerFloatWindow> service = startFloatWindow(
                new Intent(app, QuickHeplerFloatWindow.class));
        shownWindow();
        Intent fromBubble = new Intent(app, QuickHelperSettingsActivity.class)
                .putExtra("is_from_quick_window", true);
        QuickHelperSettingsActivity settings = Robolectric.buildActivity(QuickHelperSettingsActivity.class,
                fromBubble).setup().get();
        DxPreference floatSwitch = (DxPreference) settings.findViewById(R.id.quick_helper_float_window_switch);

        floatSwitch.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(!FloatWindowPrefs.isFloatWindowOn(app));
        assertEquals(app.getString(R.string.fw_is_off), text(floatSwitch, R.id.summary));
        nextStoppedService(QuickHeplerFloatWindow.class);
        service.destroy();
        assertEquals(0, windowViews().size());
    }

    private ServiceController<QuickHeplerFloatWindow> startFloatWindow(Intent intent) {
        ServiceController<QuickHeplerFloatWindow> controller = Robolectric
                .buildService(QuickHeplerFloatWindow.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private Intent nextStartedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The app's start also starts a service by action and package (the main-process
            // client), which names no class.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    private Intent nextStoppedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not stopped: " + type.getName());
    }

    private void sendBatteryTemperature(int celsius) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, celsius * 10);
        app.sendBroadcast(battery);
        // The bubble redraws every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * pkg runs at foreground importance; the other of the two apps runs cached and is listed
     * first, so the top app is the foreground one, not the first listed.
     */
    private void setForeground(String pkg) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        String other = LAUNCHER.equals(pkg) ? OTHER_APP : LAUNCHER;
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(other, 1999, new String[] {
                other
        });
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        processes.add(behind);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(pkg, 2000, new String[] {
                pkg
        });
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        processes.add(front);
        shadowOf(activityManager()).setProcesses(processes);
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The float window views among the windows on screen (the settings screen has one too).
     */
    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> bubbles = new ArrayList<View>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.float_window_body) != null) {
                bubbles.add(view);
            }
        }
        return bubbles;
    }

    private View shownWindow() {
        List<View> views = windowViews();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

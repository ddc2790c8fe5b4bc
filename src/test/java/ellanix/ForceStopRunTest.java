package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import cn.com.opda.android.mainui.MainActivity;

import com.daldato.optimizer.module.accelerate.view.GaugeView;

import com.daldato.optimizer.module.accelerate.util.AppSettingLaunchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A force-stop run over three running apps, with the accessibility service on: Settings stops the
 * first and the third app (the system then sends PACKAGE_RESTARTED), the second page is left alone
 * until the run's 10 s timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceStopRunTest {
    private static final String[] APPS = { "com.example.mail", "com.example.game", "com.example.music" };

    private Application app;
    private ActivityController<AppSettingLaunchActivity> bridge;
    private final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> skipped = Collections.synchronizedList(new ArrayList<String>());
    private volatile Boolean result;

    @Before
    public void runningAppsAndServiceOn() {
        app = ProcessManagerTest.freshSingletons();
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        SuperAccManager.running = false;

        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        processes.add(process(app.getPackageName() + ":dxopt", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        for (String pkg : APPS) {
            ProcessManagerTest.install(app, pkg, 0, 0);
            processes.add(process(pkg, ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        // The user has switched the app's accessibility service on.
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        service.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        ReflectionHelpers.setField(service, "mResolveInfo", resolveInfo);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(service));
    }

    @Test
    public void opensEachDetailsPageCountsStoppedAndTimedOutAppsAndEnds() throws Exception {
        List<AppItem> apps = new ArrayList<AppItem>();
        for (String pkg : APPS) {
            AppItem item = new AppItem();
            item.packageName = pkg;
            item.label = pkg;
            apps.add(item);
        }
        new AccessibilityAccelerator(app).start(apps, null, false, new AccelerateCallback() {
            @Override
            public void onProcessStart(String pkg) {
            }

            @Override
            public void onProcessEnd(String pkg) {
                stopped.add(pkg);
            }

            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onFinished(int killed) {
            }

            @Override
            public void onProcessSkipped(String pkg) {
                skipped.add(pkg);
            }

            @Override
            public void onResult(boolean finished) {
                result = Boolean.valueOf(finished);
            }
        });

        openDetailsPage(APPS[0]);
        forceStop(APPS[0]);

        openDetailsPage(APPS[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        openDetailsPage(APPS[2]);
        forceStop(APPS[2]);

        // The run ends: the app is brought back and the result comes.
        Intent reset = nextStartedActivity();
        assertEquals("reset", reset.getAction());
        assertEquals(AppSettingLaunchActivity.class.getName(), reset.getComponent().getClassName());
        bridge.newIntent(reset);
        assertTrue(bridge.get().isFinishing());
        for (long end = System.currentTimeMillis() + 5000; result == null && System.currentTimeMillis() < end;) {
            idleAndWait();
        }
        assertEquals(Boolean.TRUE, result);

        assertEquals(List.of(APPS[0], APPS[2]), stopped);
        assertTrue(skipped.contains(APPS[1]));
        assertFalse(skipped.contains(APPS[0]) || skipped.contains(APPS[2]));

        JSONObject run = runStats();
        assertEquals("3", run.getString("all"));
        assertEquals("2", run.getString("killed"));
        assertEquals("1", run.getString("timeout"));
    }

    /**
     * From the launcher's home screen, boost runs the force-stop over the selected apps in the float
     * window and then shows the freed memory.
     */
    @Test
    public void homeScreenBoostForceStopsSelectedAppsAndShowsResult() throws Exception {
        AccelerateHomeTest.phoneMemory(app);
        AccelerateActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 5000; home.resultItems.size() < 3
                && System.currentTimeMillis() < end;) {
            idleAndWait();
        }
        assertEquals(3, home.getSelectedItems().size());

        home.startButton.performClick();
        // The float window's gauge line sleeps through SystemClock, which moves Robolectric's clock
        // on: the run's 10 s watchdog would fire at once, so the line is left out here.
        FloatAccelerator run = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "accelerator"), "accelerator");
        run.gauge = new GaugeView(app, null) {
            @Override
            public void run() {
            }
        };
        for (String pkg : APPS) {
            openDetailsPage(pkg);
            forceStop(pkg);
        }
        bridge.newIntent(nextStartedActivity());
        for (long end = System.currentTimeMillis() + 10000; home.resultLayout.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end;) {
            home.gaugeView.stopLoading();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(home.resultText.getText().toString().matches("Up \\d+%!"));
    }

    /**
     * The run starts the bridge activity for the app; the bridge opens the app's details page.
     */
    private void openDetailsPage(String pkg) {
        Intent launch = nextStartedActivity();
        assertEquals(AppSettingLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("action.acc.start_activity", launch.getAction());
        if (bridge == null) {
            bridge = Robolectric.buildActivity(AppSettingLaunchActivity.class, launch).create();
        } else {
            // The bridge is a singleTask activity: the next launch reaches the same one.
            bridge.newIntent(launch);
        }
        Intent page = nextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.fromParts("package", pkg, null), page.getData());
    }

    /**
     * What Settings' force stop does: the app is stopped and the system says its package restarted.
     */
    private void forceStop(String pkg) {
        ProcessManagerTest.install(app, pkg, 0, ApplicationInfo.FLAG_STOPPED);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.fromParts("package", pkg, null)));
        idleAndWait();
    }

    private Intent nextStartedActivity() {
        // The run starts its pages from its worker threads.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleAndWait();
        }
        throw new AssertionError("no activity started");
    }

    /**
     * The run's record (kept locally), written after the result by the worker thread.
     */
    private JSONObject runStats() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
            StatsReporter.getInstance(app).flush();
            for (Map.Entry<String, ?> count : StatsReporter.getInstance(app).getCounts().entrySet()) {
                if (count.getKey().startsWith("spa_kt/")) {
                    return new JSONObject(count.getKey().substring("spa_kt/".length()));
                }
            }
            idleAndWait();
        }
        throw new AssertionError("no run stats");
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        return ProcessManagerTest.process(name, 0, android.os.Process.FIRST_APPLICATION_UID, importance);
    }

    private static void idleAndWait() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

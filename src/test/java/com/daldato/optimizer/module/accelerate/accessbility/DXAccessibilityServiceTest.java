package com.daldato.optimizer.module.accelerate.accessbility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import ellanix.AppContextHolder;
import ellanix.LocalBroadcastHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * The force stop as the user sees it: Settings shows an app's details page and then the confirm
 * dialog; the armed service clicks "Force stop" and then OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SettingsScreenShadows.ConnectedService.class, SettingsScreenShadows.WindowRecord.class,
        SettingsScreenShadows.SearchableNode.class })
public class DXAccessibilityServiceTest {

    private static final String SETTINGS = "com.android.settings";
    private static final String APP_DETAILS = "com.android.settings.applications.InstalledAppDetailsTop";

    private Application app;
    private DXAccessibilityService service;
    private final List<Intent> sent = new ArrayList<Intent>();

    @Before
    public void connectAndArm() {
        // The bus outlives a test's Application; each test starts it on its own.
        ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
        SettingsScreenShadows.clearWindows();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);

        IntentFilter filter = new IntentFilter("action.acc.accessibility.service.connect");
        filter.addAction("action.acc.accessibility.event_end");
        filter.addAction("action.acc.forcestop.buttonnofind");
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);

        service = Robolectric.buildService(DXAccessibilityService.class).create().get();
        service.onServiceConnected();
        LocalBroadcastHelper.getInstance(app).sendBroadcast(
                new Intent("action.acc.start_accessibility").putExtra("accessibilityType", 0));
        idle();
        assertEquals("action.acc.accessibility.service.connect", sent.get(0).getAction());
    }

    @After
    public void tearDown() {
        SettingsScreenShadows.clearWindows();
    }

    @Test
    public void clicksForceStopThenOk() {
        AccessibilityNodeInfo forceStop = node("android.widget.Button", "Force stop", "com.android.settings:id/force_stop_button");
        AccessibilityNodeInfo uninstall = node("android.widget.Button", "Uninstall", "com.android.settings:id/uninstall_button");
        showWindow(5, APP_DETAILS, node("android.widget.TextView", "App info", null), forceStop, uninstall);
        idle();

        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());

        AccessibilityNodeInfo cancel = node("android.widget.Button", "Cancel", "android:id/button2");
        AccessibilityNodeInfo ok = node("android.widget.Button", "OK", "android:id/button1");
        showWindow(6, "android.app.AlertDialog", node("android.widget.TextView", "Force stop?", null), cancel, ok);
        idle();

        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
        assertEquals("action.acc.accessibility.event_end", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void reportsMissingButtonAfterFiveMisses() {
        // A details page without the button (the app is already stopped on some phones).
        showWindow(5, APP_DETAILS, node("android.widget.TextView", "App info", null),
                node("android.widget.Button", "Uninstall", null));

        // Tried at once and then every 300 ms: five misses by 1200 ms, the report at 1500 ms.
        idleFor(1400);
        assertEquals(1, sent.size());
        idleFor(200);

        assertEquals(2, sent.size());
        Intent report = sent.get(1);
        assertEquals("action.acc.forcestop.buttonnofind", report.getAction());
        assertEquals(APP_DETAILS, report.getStringExtra("type"));
        assertEquals("Uninstall|", report.getStringExtra("not_find_btn"));
    }

    private static AccessibilityNodeInfo node(String className, String text, String viewId) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        node.setEnabled(true);
        if (viewId != null) {
            node.setViewIdResourceName(viewId);
        }
        return node;
    }

    /** Settings opens a window with these views; the system reports its state change. */
    private void showWindow(int windowId, String className, AccessibilityNodeInfo... views) {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, null);
        for (AccessibilityNodeInfo view : views) {
            shadowOf(root).addChild(view);
        }
        SettingsScreenShadows.showWindow(windowId, root);

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(SETTINGS);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract((AccessibilityRecord) event)).setWindowId(windowId);
        service.onAccessibilityEvent(event);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

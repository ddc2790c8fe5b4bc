package com.daldato.optimizer.module.accelerate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.ProcessManagerTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app monitor lists the running apps marked for stopping and force-stops them. */
@RunWith(RobolectricTestRunner.class)
public class AppAccMonitorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ProcessManagerTest.freshSingletons();
        ProcessManagerTest.install(app, "org.example.game", 10050, 0);
        shadowOf(am()).setProcesses(Arrays.asList(ProcessManagerTest.process("org.example.game", 501, 10050,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
    }

    @Test
    public void listsRunningAppsAndForceStopsThem() {
        AppAccMonitorActivity activity = Robolectric.buildActivity(AppAccMonitorActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.acc_monitor_list);
        // The list loads on worker threads, which a busy machine may start late.
        for (int i = 0; i < 20 && list.getAdapter().getCount() == 0; i++) {
            settle();
        }
        assertEquals(1, list.getAdapter().getCount());
        Button stop = (Button) activity.findViewById(R.id.acc_monitor_stop);
        assertTrue(stop.isEnabled());

        stop.performClick();
        for (int i = 0; i < 20 && shadowOf(am()).getBackgroundPackage() == null; i++) {
            settle();
        }

        assertEquals("org.example.game", shadowOf(am()).getBackgroundPackage());
    }

    private ActivityManager am() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

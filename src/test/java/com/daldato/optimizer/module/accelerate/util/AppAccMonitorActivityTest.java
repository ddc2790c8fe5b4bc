package com.daldato.optimizer.module.accelerate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AppContextHolder;
import ellanix.AppFilterManager;
import ellanix.AppInfoManager;
import ellanix.LocalBroadcastHelper;
import ellanix.ProcessManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app monitor lists the running apps marked for stopping and force-stops them. */
@RunWith(RobolectricTestRunner.class)
public class AppAccMonitorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppFilterManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "org.example.game";
        info.applicationInfo.uid = 10050;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                "org.example.game", 501, new String[] { "org.example.game" });
        proc.uid = 10050;
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am()).setProcesses(Arrays.asList(proc));
    }

    @Test
    public void listsRunningAppsAndForceStopsThem() {
        AppAccMonitorActivity activity = Robolectric.buildActivity(AppAccMonitorActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.acc_monitor_list_j2);
        // The list loads on worker threads, which a busy machine may start late.
        for (int i = 0; i < 20 && list.getAdapter().getCount() == 0; i++) {
            settle();
        }
        assertEquals(1, list.getAdapter().getCount());
        Button stop = (Button) activity.findViewById(R.id.acc_monitor_stop_j2);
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

package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = freshSingletons();
    }

    /**
     * Starts the process store's singletons anew (they outlive a test's Application) and returns
     * the test's Application.
     */
    public static Application freshSingletons() {
        ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppFilterManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ProcessManager.class, "sHomePackageTime", 0L);
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        return app;
    }

    /** A whitelisted package stays whitelisted for the next instance, as after a restart. */
    @Test
    public void protectTypeSurvivesNewInstance() {
        ProcessManager.readStoredValue(app).setProcessType("org.example.game", 2, app);

        ReflectionHelpers.setStaticField(ProcessManager.class, "sInstance", null);

        assertEquals(2, ProcessManager.readStoredValue(app).getProcessType("org.example.game"));
        assertEquals(0, ProcessManager.readStoredValue(app).getProcessType("org.example.news"));
    }

    /** Each running app is listed once with its state; only those not protected are to be killed. */
    @Test
    public void listsRunningAppsWithTheirState() {
        install(app, "org.example.game", 10050, 0);
        install(app, "org.example.news", 10051, 0);
        AppFilterManager.getInstance(app).setState("org.example.game", 2);
        run(process("org.example.game", 501, 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("org.example.news", 502, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("org.example.news:push", 503, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));

        final List<AppItem> listed = new ArrayList<AppItem>();
        List marked = AppFilterManager.getInstance(app).loadApps(true, false, false, new Listed(listed));

        assertEquals(2, listed.size());
        AppItem game = listed.get(0);
        AppItem news = listed.get(1);
        assertEquals("org.example.game", game.packageName);
        assertTrue(game.selected);
        assertFalse(game.systemApp);
        assertEquals("org.example.news", news.packageName);
        assertFalse(news.selected);
        assertTrue(news.systemApp);
        assertEquals(Arrays.asList(502, 503), news.tags);
        assertEquals(Arrays.asList(news), marked);
    }

    /** The home screen app is not to be killed, also in the first minutes after the phone starts. */
    @Test
    public void homeScreenAppIsNotMarked() {
        install(app, "org.example.launcher", 10052, 0);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), home);
        run(process("org.example.launcher", 504, 10052, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));

        assertEquals(0, AppFilterManager.getInstance(app).loadApps(true, false, false, null).size());
    }

    /** Apps in the stopped state (never launched, or force-stopped) are left out. */
    @Test
    public void stoppedAppsAreLeftOut() {
        install(app, "org.example.game", 10050, 0);
        install(app, "org.example.news", 10051, ApplicationInfo.FLAG_STOPPED);
        run(process("org.example.game", 501, 10050, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("org.example.news", 502, 10051, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));

        final List<AppItem> listed = new ArrayList<AppItem>();
        ProcessManager.readStoredValue(app).collectProcessesWithServices(app, true, false, false, new Listed(listed));

        assertEquals(1, listed.size());
        assertEquals("org.example.game", listed.get(0).packageName);
    }

    /** Installs packageName with that uid and those ApplicationInfo flags. */
    public static void install(Context app, String packageName, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void run(ActivityManager.RunningAppProcessInfo... processes) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(processes));
    }

    /** A running process; its package is the name up to any ':'. */
    public static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid,
                new String[] { name.split(":")[0] });
        info.uid = uid;
        info.importance = importance;
        return info;
    }

    private static class Listed implements AppListCallback {
        private final List<AppItem> listed;

        Listed(List<AppItem> listed) {
            this.listed = listed;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onItemChanged(AppItem app, int position) {
        }

        @Override
        public void onListReady(List apps) {
            listed.addAll(apps);
        }
    }
}

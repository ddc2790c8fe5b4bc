package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RootUtilTest {

    /** No root daemon runs on this host: root is neither available nor granted, and asking for it fails. */
    @Test
    public void reportsNoRoot() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> results = new ArrayList<Boolean>();

        RootUtil.checkRootAsync(app, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        }, false);

        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(RootUtil.isRootAvailable());
        assertFalse(RootUtil.hasRootPermission());
        assertFalse(RootDetector.isRootEnabled());
        assertFalse(Config2.getInstance(app).isPrivilegedMode());
    }

    /** With the global "system" setting off, even an app running as the system user is not privileged. */
    @Test
    public void systemSettingOffKeepsASystemAppUnprivileged() {
        ReflectionHelpers.setStaticField(Config2.class, "instance", null);
        ReflectionHelpers.setStaticField(GlobalPrefs.class, "cachedPrefs", null);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().uid = Process.SYSTEM_UID;
        app.getSharedPreferences("ye_global", Context.MODE_PRIVATE).edit().putBoolean("system", false).commit();

        assertFalse(Config2.getInstance(app).isPrivilegedMode());
    }

    /** Without root or system rights a force stop is what an app may do: kill the background processes. */
    @Test
    public void forceStopFallsBackToKillingBackgroundProcesses() {
        Application app = RuntimeEnvironment.getApplication();

        PackageUtils.forceStopPackage(app, "org.example.game", null);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("org.example.game", shadowOf(am).getBackgroundPackage());
        assertFalse(RootDetector.clearPackageCache(app, "org.example.game"));
    }
}

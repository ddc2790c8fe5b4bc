package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {

    private Application app;

    @Before
    public void freshSingleton() throws Exception {
        // The singleton outlives a test's Application; each test starts it on its own.
        Field f = AppInfoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /** The task-manager lists add a package on event type 2 and drop it on type 3. */
    @Test
    public void installAndRemovalReachTheListeners() {
        AppInfoManager manager = AppInfoManager.getInstance(app);
        manager.init();
        final ArrayList<AppEvent> events = new ArrayList<AppEvent>();
        manager.addListener(new AppEventListener() {
            @Override
            public void onEvent(AppEvent event) {
                events.add(event);
            }
        });

        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "org.example.game";
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.get(0).type);
        assertEquals("org.example.game", events.get(0).packageName);
        assertEquals("Game", manager.getApp("org.example.game").getLabel());

        shadowOf(app.getPackageManager()).removePackage("org.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, events.get(1).type);
        assertNull(manager.getApp("org.example.game"));
    }
}

package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.daldato.optimizer.PackageChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.UpdateServer;

/**
 * The self-update check against the stand-in update server, and the installed update reaching the
 * update manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UpdateServer server;
    private Context context;
    private final List<String> methods = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The engine singletons hold the application of an earlier test.
        for (Class<?> c : new Class<?>[] {AppUpdateCommander.class, UpdateManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = UpdateServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                methods.add(intent.getStringExtra("extra-method"));
            }
        }, new IntentFilter("com.daldato.appupdate.intent.UPDATE_UICMD_CALLBACK"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String checkAndWait() throws InterruptedException {
        AppUpdateCommander.getInstance(context).startCheck();
        for (int i = 0; i < 100 && methods.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return methods.isEmpty() ? null : methods.get(0);
    }

    private File archive() throws Exception {
        File apk = folder.newFile("new.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[12345]);
        out.close();
        return apk;
    }

    @Test
    public void checkWithNewerVersionGivesItsInfo() throws Exception {
        server.addVersion(500, "5.0.0", archive(), "{\"diog_msg\":\"new\",\"diog_btn\":\"go\"}");

        assertEquals("method-onUpdateAvailable", checkAndWait());
        UpdateInfo info = UpdateUtils.getUpdateInfo(context);
        assertNotNull(info);
        assertEquals(500, info.versionCode);
        assertEquals("5.0.0", info.versionName);
        assertEquals("12345", info.extras.get("update-file-size"));
    }

    @Test
    public void checkWithoutNewerVersionSaysSo() throws Exception {
        assertEquals("method-onNoUpate", checkAndWait());
        assertNull(UpdateUtils.getUpdateInfo(context));
    }

    @Test
    public void installingTheNewPackageTellsTheUpdateManager() throws Exception {
        server.addVersion(500, "5.0.0", archive(), "{}");
        assertEquals("method-onUpdateAvailable", checkAndWait());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + context.getPackageName()));
        new PackageChangeReceiver().onReceive(context, added);

        assertNull(UpdateUtils.getUpdateInfo(context));
    }

    @Test
    public void updateNowDownloadsWithTheProgressScreenAndOpensTheInstall() throws Exception {
        DownloadTestSupport.setUp(RuntimeEnvironment.getApplication());
        File apk = DownloadTestSupport.buildApk(folder.newFolder("apk"), context.getPackageName(), 500,
                "Optimizer", 200000);
        server.addVersion(500, "5.0.0", apk, "{}");
        assertEquals("method-onUpdateAvailable", checkAndWait());

        final boolean[] done = new boolean[2];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if ("method-complete".equals(intent.getStringExtra("extra-method"))) {
                    done[0] = true;
                    done[1] = intent.getBooleanExtra("success", false);
                }
            }
        }, new IntentFilter("com.daldato.appupdate.DOWNLOAD_PROGRESS_LISTENER"));
        UpdateUtils.launchInstallOrUpdate(context, 0, null);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(done[1]);
        assertTrue(AppUpdateCommander.getInstance(context).isArchiveReady());
        boolean screen = false;
        boolean install = false;
        // The installer opens on the download service's thread, right after the last broadcast.
        for (int i = 0; i < 100 && !(screen && install); i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName()
                        .equals("com.daldato.optimizer.update.DownloadActivity")) {
                    screen = true;
                }
                if (Intent.ACTION_VIEW.equals(started.getAction())
                        && "application/vnd.android.package-archive".equals(started.getType())) {
                    install = true;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(screen);
        assertTrue(install);
    }
}

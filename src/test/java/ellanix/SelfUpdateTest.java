package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.opda.android.mainui.MainActivity;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.PackageChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        // The engine's and the home screen's singletons hold the application of an earlier test.
        context = ProcessManagerTest.freshSingletons();
        for (Class<?> c : new Class<?>[] {AppUpdateCommander.class, UpdateManager.class, UpdateDialogHelper.class}) {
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
        return waitForMethod();
    }

    private String waitForMethod() throws InterruptedException {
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

    /**
     * "Check for update" in the home screen's more-menu finds the newer version: the prompt shows
     * its version and size, and "update now" downloads with the progress screen, then opens the
     * installer.
     */
    @Test
    public void menuCheckShowsNewVersionAndUpdateNowInstallsIt() throws Exception {
        DownloadTestSupport.setUp(RuntimeEnvironment.getApplication());
        File apk = DownloadTestSupport.buildApk(folder.newFolder("apk"), context.getPackageName(), 500,
                "Optimizer", 200000);
        server.addVersion(500, "5.0.0", apk, "{\"diog_msg\":\"Faster boost\",\"diog_btn\":\"Update\"}");

        assertEquals("method-onUpdateAvailable", checkFromMenu());
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.update_msg_normal_update, "5.0.0",
                SizeFormatter.formatSize(apk.length())), text(prompt, R.id.update_new_version_name_size));
        assertEquals("Faster boost", text(prompt, R.id.update_new_version_description));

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
        prompt.findViewById(R.id.update_new_version_btn).performClick();
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(done[1]);
        assertFalse(prompt.isShowing());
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

    /** With the update server out of reach, the check from the menu offers a retry that checks again. */
    @Test
    public void menuCheckWithNetworkDownOffersRetry() throws Exception {
        server.stop();

        assertEquals("method-onNetworkError", checkFromMenu());
        CommonDialog failure = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.update_msg_network_busy), text(failure, R.id.message));
        Button retry = (Button) failure.findViewById(R.id.ok_btn);
        assertEquals(context.getString(R.string.update_retry), retry.getText().toString());

        methods.clear();
        retry.performClick();
        assertEquals("method-onNetworkError", waitForMethod());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != failure && again.isShowing());
        assertEquals(context.getString(R.string.update_msg_network_busy), text(again, R.id.message));
    }

    /** Opens the home screen as the launcher does and picks "check for update", its menu's last entry. */
    private String checkFromMenu() throws InterruptedException {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 900L * 1024 * 1024;
        mem.totalMem = 2048L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(mem);
        AccelerateActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.userLayout.performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        items.getChildAt(items.getChildCount() - 1).performClick();
        return waitForMethod();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

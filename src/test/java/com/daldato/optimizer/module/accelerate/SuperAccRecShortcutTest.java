package com.daldato.optimizer.module.accelerate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AccConstants;
import ellanix.AppContextHolder;
import ellanix.AppInfoManager;
import ellanix.CommonDialog;
import ellanix.DownloadPrefs;
import ellanix.DownloadTestSupport;
import ellanix.IoUtils;
import ellanix.NetSwitchPrefs;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.FileServer;

/**
 * The recommended-app shortcut, opened from the home-screen shortcut that the recommendation data
 * puts there: it launches the app when installed, installs a copy downloaded ahead, and otherwise
 * offers its download.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperAccRecShortcutTest {

    private static final String PKG = "org.example.clock";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);
        SuperAccRecShortcut.recState = 6;
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    /** Seeds the recommendation as it arrives and opens the screen from the shortcut it made. */
    private SuperAccRecShortcut openFromShortcut() {
        NetSwitchPrefs.setShortcutDownloadData(app, "{\"recommendations\":[{\"name\":\"Clock\","
                + "\"pkg\":\"" + PKG + "\",\"url\":\"http://apps.example.com/clock.apk\","
                + "\"title\":\"Try Clock\",\"desc\":\"A fine clock\"}]}");
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
            }
        }
        return Robolectric.buildActivity(SuperAccRecShortcut.class, shortcut).setup().get();
    }

    @Test
    public void launchesTheInstalledRecommendedApp() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        SuperAccRecShortcut activity = openFromShortcut();

        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offersTheDownloadAndDownloadsOnceConfirmed() throws Exception {
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        byte[] apk = DownloadTestSupport.writeRandom(new File(served, "clock.apk"), 64 * 1024);
        FileServer server = DownloadTestSupport.serve(served);
        try {
            SuperAccRecShortcut activity = openFromShortcut();
            CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Try Clock", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

            dialog.findViewById(R.id.ok_btn).performClick();
            assertTrue(activity.isFinishing());

            // Downloaded into the download folder, the installer opens on it.
            final File file = new File(AccConstants.DOWNLOAD_DIR, PKG + ".apk");
            DownloadTestSupport.waitFor("the installer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
            assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
            assertArrayEquals(apk, IoUtils.readFileBytes(file));
        } finally {
            DownloadTestSupport.stopServing(server);
        }
    }

    /** A copy that the boost data had downloaded ahead is installed at once; no download is offered. */
    @Test
    public void installsAPredownloadedCopy() throws Exception {
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        DownloadTestSupport.buildApk(tmp.newFolder(), PKG, 1, "Clock", 1024)
                .renameTo(new File(served, "clock.apk"));
        FileServer server = DownloadTestSupport.serve(served);
        try {
            NetSwitchPrefs.setSuperAccDownloadData(app, "{\"silence\":true,\"recommendations\":["
                    + "{\"name\":\"Clock\",\"pkg\":\"" + PKG + "\",\"url\":\"http://apps.example.com/clock.apk\"}]}");
            DownloadTestSupport.waitFor("the predownload", () -> DownloadPrefs.isPendingPackage(app, PKG));

            SuperAccRecShortcut activity = openFromShortcut();

            assertTrue(activity.isFinishing());
            Uri installed = shadowOf(app).getNextStartedActivity().getData();
            assertEquals(new File(AccConstants.DOWNLOAD_DIR).getPath(), new File(installed.getPath()).getParent());
            assertTrue(installed.getPath().endsWith(".pak"));
        } finally {
            DownloadTestSupport.stopServing(server);
        }
    }
}

package com.daldato.optimizer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfoOut;
import com.daldato.optimizer.Shots;
import com.daldato.optimizer.ui.DxActionButton;

import ellanix.DownloadInfoStore;
import ellanix.DownloadTestSupport;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.FileServer;

/**
 * The download manager lists the ongoing and the finished downloads, and pauses, resumes, deletes,
 * installs and opens them from a row's button and from the popup of a tapped row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadMgrActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private FileServer server;
    private File tinyApk;
    private DownloadMgrActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        byte[] big = DownloadTestSupport.writeRandom(new File(served, "big.apk"), 512 * 1024);
        server = DownloadTestSupport.serve(served);
        // Slow enough that a resumed download is still running when the test looks at it.
        server.setChunkDelay(200);

        File downloads = tmp.newFolder("downloads");
        // Paused by an earlier run.
        DownloadInfoOut paused = row("org.example.big", "Big Game", downloads, 4, 1);
        paused.apkUrl = "http://apps.example.com/big.apk";
        paused.apkSize = big.length;
        DownloadInfoStore.save(paused);
        // Downloaded, not installed.
        DownloadInfoOut tiny = row("org.example.tiny", "Tiny", downloads, 6, 2);
        tinyApk = DownloadTestSupport.buildApk(tmp.newFolder(), tiny.pkgName, 7, "Tiny", 40 * 1024);
        tinyApk.renameTo(new File(tiny.serialize()));
        tinyApk = new File(tiny.serialize());
        tiny.apkSize = tinyApk.length();
        DownloadInfoStore.save(tiny);
        // Downloaded and installed, with a launcher activity.
        DownloadInfoOut clock = row("org.example.clock", "Clock", downloads, 6, 3);
        DownloadTestSupport.buildApk(tmp.newFolder(), clock.pkgName, 3, "Clock", 20 * 1024)
                .renameTo(new File(clock.serialize()));
        clock.apkSize = new File(clock.serialize()).length();
        DownloadInfoStore.save(clock);
        PackageInfo installed = new PackageInfo();
        installed.packageName = clock.pkgName;
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = clock.pkgName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(clock.pkgName, clock.pkgName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        activity = Robolectric.buildActivity(DownloadMgrActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
        DownloadTestSupport.waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && rowOf("Clock") != null;
            }
        });
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stopServing(server);
    }

    private static DownloadInfoOut row(String pkg, String name, File dir, int state, int created) {
        DownloadInfoOut row = new DownloadInfoOut();
        row.project = "toolbox";
        row.pkgName = pkg;
        row.appName = name;
        row.versionCode = created;
        row.versionName = "1." + created;
        row.savePath = dir.getPath();
        row.state = state;
        row.createTime = created;
        return row;
    }

    /** The shown row of the app, or null. */
    private View rowOf(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView appName = (TextView) row.findViewById(R.id.app_name);
            if (appName != null && name.equals(appName.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private String stateOf(String name) {
        return ((TextView) rowOf(name).findViewById(R.id.status)).getText().toString();
    }

    private static String labelOf(DxActionButton button) {
        return ((TextView) button.findViewById(R.id.label)).getText().toString();
    }

    private DxActionButton rowButtonOf(String name) {
        return (DxActionButton) rowOf(name).findViewById(R.id.action_first);
    }

    /** Taps the row and gives the popup's action of that label. */
    private DxActionButton popupAction(String name, String label) {
        View row = rowOf(name);
        list.performItemClick(row, list.getPositionForView(row), 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        DxActionButton action = find((ViewGroup) popup.getContentView(), label);
        assertNotNull(label, action);
        return action;
    }

    private static DxActionButton find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DxActionButton && label.equals(labelOf((DxActionButton) child))) {
                return (DxActionButton) child;
            }
            if (child instanceof ViewGroup) {
                DxActionButton found = find((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForState(final String name, final String state) throws Exception {
        DownloadTestSupport.waitFor(name + " " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(name) != null && state.equals(stateOf(name));
            }
        });
    }

    @Test
    public void listsTheDownloadsAndPausesResumesInstallsAndOpensFromTheRows() throws Exception {
        assertEquals(3, DownloadMgrActivity.getAdapter(activity).getTaskCount());
        assertEquals("Paused", stateOf("Big Game"));
        assertEquals("Not installed", stateOf("Tiny"));
        assertEquals("Installed", stateOf("Clock"));

        assertEquals("Resume", labelOf(rowButtonOf("Big Game")));
        rowButtonOf("Big Game").performClick();
        waitForState("Big Game", "Downloading");
        assertEquals("Pause", labelOf(rowButtonOf("Big Game")));
        DownloadTestSupport.waitFor("Big Game's progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ProgressBar) rowOf("Big Game").findViewById(R.id.progress)).getProgress() >= 10;
            }
        });
        Shots.save(activity.getWindow().getDecorView(), "download_mgr.png");

        rowButtonOf("Big Game").performClick();
        waitForState("Big Game", "Paused");

        assertEquals("Install", labelOf(rowButtonOf("Tiny")));
        rowButtonOf("Tiny").performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(tinyApk), install.getData());

        assertEquals("Open", labelOf(rowButtonOf("Clock")));
        rowButtonOf("Clock").performClick();
        assertEquals("org.example.clock.Main",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumesPausesAndDeletesADownloadFromItsPopup() throws Exception {
        popupAction("Big Game", "Resume").performClick();
        waitForState("Big Game", "Downloading");

        popupAction("Big Game", "Pause").performClick();
        waitForState("Big Game", "Paused");

        popupAction("Big Game", "Cancel").performClick();
        DownloadTestSupport.waitFor("Big Game removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf("Big Game") == null;
            }
        });
        assertEquals(2, DownloadMgrActivity.getAdapter(activity).getTaskCount());
        assertNull(DownloadInfoStore.load("toolbox", "org.example.big"));
    }

    @Test
    public void installsOpensAndDeletesFinishedDownloadsFromTheirPopup() throws Exception {
        popupAction("Tiny", "Install").performClick();
        assertEquals(Uri.fromFile(tinyApk), shadowOf(app).getNextStartedActivity().getData());

        popupAction("Clock", "Open").performClick();
        assertEquals("org.example.clock.Main",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        popupAction("Tiny", "Delete").performClick();
        DownloadTestSupport.waitFor("Tiny removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf("Tiny") == null;
            }
        });
        assertFalse(tinyApk.exists());
        assertNull(DownloadInfoStore.load("toolbox", "org.example.tiny"));
    }
}

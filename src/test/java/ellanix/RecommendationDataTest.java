package ellanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daldato.optimizer.module.accelerate.SuperAccRecShortcut;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FileServer;

/**
 * Recommendation data as it arrives (NetSwitchPrefs): the shortcut data puts the recommended-app
 * shortcut on the home screen once per app, boost data that asks for it is downloaded
 * silently in the background, and the app that a boost result offers is fetched only when no
 * finished or predownloaded copy exists.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<Intent> shortcutBroadcasts(Application app) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    @Test
    public void shortcutDataPutsTheShortcutOnTheHomeScreenOncePerApp() {
        Application app = RuntimeEnvironment.getApplication();
        String data = "{\"recommendations\":[{\"name\":\"Clock\",\"pkg\":\"org.example.clock\","
                + "\"url\":\"http://apps.example.com/clock.apk\",\"title\":\"Try Clock\"}]}";

        NetSwitchPrefs.setShortcutDownloadData(app, data);
        NetSwitchPrefs.setShortcutDownloadData(app, data);

        List<Intent> sent = shortcutBroadcasts(app);
        assertEquals(1, sent.size());
        assertEquals("Clock", sent.get(0).getStringExtra("android.intent.extra.shortcut.NAME"));
        Intent target = sent.get(0).getParcelableExtra("android.intent.extra.shortcut.INTENT");
        assertEquals(SuperAccRecShortcut.class.getName(), target.getComponent().getClassName());
        assertEquals(2, target.getIntExtra("extra.from", -1));
    }

    @Test
    public void boostDataAskingForItIsDownloadedSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        final byte[] apk = DownloadTestSupport.writeRandom(new File(served, "clock.apk"), 64 * 1024);
        FileServer server = DownloadTestSupport.serve(served);
        try {
            NetSwitchPrefs.setSuperAccDownloadData(app, "{\"silence\":true,\"recommendations\":["
                    + "{\"name\":\"Clock\",\"pkg\":\"org.example.clock\","
                    + "\"url\":\"http://apps.example.com/clock.apk\"}]}");

            final Application context = app;
            DownloadTestSupport.waitFor("the predownload", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return DownloadPrefs.isPendingPackage(context, "org.example.clock");
                }
            });
            String path = MainProcessServiceTest.onWorkerThread(new Callable<String>() {
                @Override
                public String call() {
                    return PredownloadHelper.getPredownloadedPath(context, "org.example.clock");
                }
            });
            assertTrue(path.startsWith(AccConstants.DOWNLOAD_DIR) && path.endsWith(".pak"));
            assertArrayEquals(apk, IoUtils.readFileBytes(new File(path)));
        } finally {
            DownloadTestSupport.stopServing(server);
        }
    }

    /**
     * The app offered on a boost result, fetched as AccelerateActivity fetches it (RecommendHelper,
     * on the main thread): once its download finished, a later offer records that file instead of
     * fetching it again; an app with a predownloaded copy gets that copy as the pipe path and no
     * download of its own.
     */
    @Test
    public void boostOfferUsesAFinishedDownloadOrAPredownloadedCopy() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        DownloadTestSupport.writeRandom(new File(served, "maps.apk"), 64 * 1024);
        DownloadTestSupport.writeRandom(new File(served, "notes.apk"), 64 * 1024);
        FileServer server = DownloadTestSupport.serve(served);
        try {
            NetSwitchPrefs.setSuperAccDownloadData(app, "{\"silence\":true,\"recommendations\":["
                    + "{\"name\":\"Notes\",\"pkg\":\"org.example.notes\","
                    + "\"url\":\"http://apps.example.com/notes.apk\"}]}");
            RecommendHelper offer = new RecommendHelper();
            offer.setRecommendItem(app, item("Maps", "org.example.maps"));
            offer.startDownload();
            DownloadTestSupport.waitFor("both downloads", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return DownloadPrefs.isPendingPackage(app, "org.example.notes")
                            && !SuperAccPrefs.getSuperAccResultApkPath(app).isEmpty();
                }
            });
            String apkPath = SuperAccPrefs.getSuperAccResultApkPath(app);
            SuperAccPrefs.setSuperAccResultApkPath(app, "");

            offer.startDownload();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(apkPath, SuperAccPrefs.getSuperAccResultApkPath(app));
            DownloadManager downloads = DownloadNotifier.getDownloader(app);
            assertEquals(6, downloads.queryDownload("accdownload", "org.example.maps").state);

            offer.setRecommendItem(app, item("Notes", "org.example.notes"));
            offer.startDownload();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(SuperAccPrefs.getSuperAccResultPipePath(app).endsWith("org.example.notes.pak"));
            assertNull(downloads.queryDownload("accdownload", "org.example.notes"));
        } finally {
            DownloadTestSupport.stopServing(server);
        }
    }

    private static RecommendItem item(String name, String pkg) {
        RecommendItem item = new RecommendItem();
        item.name = name;
        item.packageName = pkg;
        item.url = "http://apps.example.com/" + name.toLowerCase() + ".apk";
        return item;
    }
}

package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.daldato.dxcordova.plugins.DXCordovaInfo;
import com.daldato.optimizer.update.DownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.FileServer;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class HybridPageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Keeps the answers instead of handing them to the page. */
    static class CapturingCallback extends CallbackContext {
        volatile PluginResult result;
        final List<JSONObject> answers = new CopyOnWriteArrayList<JSONObject>();

        CapturingCallback(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
            try {
                answers.add(new JSONObject(pluginResult.getMessage() == null ? "{}" : pluginResult.getMessage()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** The download statuses answered so far, in order. */
        List<Integer> statuses() {
            List<Integer> statuses = new ArrayList<Integer>();
            for (JSONObject answer : answers) {
                statuses.add(answer.optInt("status", -1));
            }
            return statuses;
        }
    }

    @Test
    public void pageLoadsLocalPage() {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();

        assertEquals(HybridPageActivity.DEFAULT_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pluginActionAnswersThroughItsCallback() throws Exception {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
        CordovaPlugin plugin = activity.webView.getPluginManager().getPlugin("DXCordovaInfo");
        CapturingCallback callback = new CapturingCallback(activity.webView);

        assertTrue(plugin instanceof DXCordovaInfo);
        assertTrue(plugin.execute("getVersionCode", new JSONArray(), callback));

        assertEquals(PluginResult.Status.OK.ordinal(), callback.result.getStatus());
        assertEquals(2, new JSONObject(callback.result.getMessage()).getInt("versionCode"));
    }

    @Test
    public void pluginCallNeedsUrlPermission() throws Exception {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
        activity.updateUrl("http://127.0.0.1:8/page.html");
        PluginManager plugins = activity.webView.getPluginManager();

        plugins.exec("DXCordovaInfo", "getDeviceInfo", "cb1", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("\"cb1\",false,"));

        // 11 = Action.Code.INFO
        activity.updatePerm(new JSONArray("[{\"url\":\"http://127.0.0.1:8/*\",\"perm\":\"11\"}]"));
        plugins.exec("DXCordovaInfo", "getDeviceInfo", "cb3", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("\"cb3\",true,"));
    }

    @Test
    public void updaterActionsAnswerThroughTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppUpdateCommander.class, "instance", null);
        DownloadTestSupport.setUp(app);
        UpdateServer server = UpdateServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            server.addVersion(500, "5.0.0", DownloadTestSupport.buildApk(tmp.newFolder(),
                    app.getPackageName(), 500, "Optimizer", 0), "{}");
            final AppUpdateCommander updates = AppUpdateCommander.getInstance(app);
            updates.startCheck();
            DownloadTestSupport.waitFor("the check", () -> updates.getUpdateInfo() != null);
            HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
            CordovaPlugin plugin = activity.webView.getPluginManager().getPlugin("DXCordovaUpdater");
            CapturingCallback callback = new CapturingCallback(activity.webView);

            plugin.execute("checkUpdate", new JSONArray(), callback);
            assertTrue(callback.answers.get(0).getBoolean("hasNew"));
            plugin.execute("updatePerm", new JSONArray(), callback);
            assertFalse(callback.answers.get(1).getBoolean("value"));

            // The update's archive is fetched with the progress screen open.
            plugin.execute("doUpdate", new JSONArray(), callback);
            assertEquals(PluginResult.Status.OK.ordinal(), callback.result.getStatus());
            assertEquals(DownloadActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            DownloadTestSupport.waitFor("the archive", () -> updates.isArchiveReady());
            plugin.execute("updatePerm", new JSONArray(), callback);
            assertTrue(callback.answers.get(3).getBoolean("value"));
        } finally {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void downloadStartReportsProgressAndInstallOpensTheInstaller() throws Exception {
        final String pkg = "org.example.tiny";
        Application app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(app);
        File served = tmp.newFolder("served");
        DownloadTestSupport.buildApk(tmp.newFolder(), pkg, 7, "Tiny", 300 * 1024)
                .renameTo(new File(served, "tiny.apk"));
        FileServer server = DownloadTestSupport.serve(served);
        try {
            HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
            final CordovaPlugin plugin = activity.webView.getPluginManager().getPlugin("DXCordovaDownload");
            final CapturingCallback callback = new CapturingCallback(activity.webView);

            plugin.execute("init", new JSONArray(), callback);
            // Pages call plugins on the web view's bridge thread.
            final JSONArray args = new JSONArray().put(new JSONObject()
                    .put("apkUrl", "http://apps.example.com/tiny.apk").put("pkgName", pkg)
                    .put("appName", "Tiny"));
            MainProcessServiceTest.onWorkerThread(() -> plugin.execute("downloadStart", args, callback));
            int id = callback.answers.get(callback.statuses().indexOf(4)).getInt("id");

            // Started (4), progress (5) in percent up to 100, then done (1).
            DownloadTestSupport.waitFor("the download", () -> callback.statuses().contains(1));
            int last = -1;
            for (JSONObject answer : callback.answers) {
                if (answer.getInt("status") == 5) {
                    assertTrue(answer.getInt("progress") >= last);
                    last = answer.getInt("progress");
                }
            }
            assertEquals(100, last);

            // Install: installing (8), the platform installer on the APK, then installed (6).
            // (Robolectric reads no archive signatures: the package manager is told them.)
            File apk = new File(AccConstants.DOWNLOAD_DIR, pkg + ".apk");
            PackageInfo archive = new PackageInfo();
            archive.packageName = pkg;
            archive.signatures = new Signature[] { new Signature("0a0b0c0d") };
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
            plugin.execute("installStart", new JSONArray().put(String.valueOf(id)), callback);
            assertEquals(8, (int) callback.statuses().get(callback.answers.size() - 1));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            shadowOf(app.getPackageManager()).installPackage(archive);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            DownloadTestSupport.waitFor("the installed status", () -> callback.statuses().contains(6));
            assertEquals(pkg, callback.answers.get(callback.answers.size() - 1).getString("package"));
        } finally {
            DownloadTestSupport.stopServing(server);
        }
    }
}

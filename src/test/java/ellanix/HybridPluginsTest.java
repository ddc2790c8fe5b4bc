package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The hybrid page's plugin actions, called as the page's bridge calls them (service, action,
 * callback id, JSON args) on a page allowed every action.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPluginsTest {

    private static final String PAGE = "http://a.example/page.html";

    private HybridPageActivity activity;
    private Application app;
    private int calls;

    @Before
    public void openPage() throws Exception {
        activity = Robolectric.buildActivity(HybridPageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        activity.updatePerm(new JSONArray("[{\"url\":\"*\",\"perm\":\"all\"}]"));
        app = RuntimeEnvironment.getApplication();
    }

    private String send(String service, String action, String args) {
        String id = "cb" + (++calls);
        activity.webView.getPluginManager().exec(service, action, id, args);
        return id;
    }

    /** The answer the page's callback with that id got; it must be a success. */
    private JSONObject answer(String id) throws Exception {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"" + id + "\",true,"));
        return new JSONObject(js.substring(js.indexOf(",[") + 2, js.lastIndexOf("],")));
    }

    private JSONObject call(String service, String action, String args) throws Exception {
        return answer(send(service, action, args));
    }

    @Test
    public void intentActionsStartAndQuery() throws Exception {
        assertEquals(0, call("DXCordovaIntent", "startActivity",
                "[\"activity:#Intent;action=test.OPEN;end\"]").length());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("test.OPEN", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        call("DXCordovaIntent", "startService", "[\"service:#Intent;component="
                + app.getPackageName() + "/com.daldato.optimizer.engine.EngineIntentService;end\"]");
        assertEquals("com.daldato.optimizer.engine.EngineIntentService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        call("DXCordovaIntent", "sendBroadcast", "[\"broadcast:#Intent;action=test.SENT;end\"]");
        assertEquals("test.SENT", shadowOf(app).getBroadcastIntents().get(0).getAction());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "other.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("test.VIEW"), handler);
        assertTrue(call("DXCordovaIntent", "query", "[\"activity:#Intent;action=test.VIEW;end\"]")
                .getBoolean("value"));
        assertFalse(call("DXCordovaIntent", "query", "[\"activity:#Intent;action=test.NONE;end\"]")
                .getBoolean("value"));
    }

    @Test
    public void shareOpensChooserAndQueryAnswers() throws Exception {
        call("DXCordovaShare", "share", "[\"share:0?type=text/plain&text=hi&stream=content://x/1\"]");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", shared.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(call("DXCordovaShare", "query", "[0]").getBoolean("value"));
        assertFalse(call("DXCordovaShare", "query", "[\"share:1?text=hi\"]").getBoolean("value"));
    }

    @Test
    public void sharePlainTextWithoutStreamOpensChooser() throws Exception {
        call("DXCordovaShare", "share", "[\"share:0?type=text/plain&text=a%20b%3Dc\"]");
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a b=c", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoActionsAnswerDeviceClientAndUser() throws Exception {
        assertEquals(Build.VERSION.SDK_INT, call("DXCordovaInfo", "getDeviceInfo", "[]").getInt("sdk"));
        assertEquals(app.getPackageName(), call("DXCordovaInfo", "getClientInfo", "[]").getString("pkg"));
        assertEquals(0, call("DXCordovaInfo", "getUserInfo", "[]").length());
        assertEquals(Build.MODEL, call("DXCordovaInfo", "getInfo", "[\"model\"]").getString("value"));
    }

    @Test
    public void customDataIsKeptPerHost() throws Exception {
        call("DXCordovaUtils", "setCustomData", "[{\"k\":\"v\"}]");
        assertEquals("v", app.getSharedPreferences("a.example", Context.MODE_PRIVATE).getString("k", null));
        assertEquals("v", call("DXCordovaUtils", "getCustomData", "[\"k\"]").getString("value"));

        activity.updateUrl("http://b.example/page.html");
        assertFalse(call("DXCordovaUtils", "getCustomData", "[\"k\"]").has("value"));
    }

    @Test
    public void signatureAnswersSignedUrl() throws Exception {
        String id = send("DXCordovaUtils", "signatureApiUrl",
                "[{\"url\":\"http://api.example/q\",\"params\":\"k=v\"}]");
        activity.getThreadPool().shutdown();
        assertTrue(activity.getThreadPool().awaitTermination(5, TimeUnit.SECONDS));

        String url = answer(id).getString("url");
        assertTrue(url, url.startsWith("http://api.example/q?auth_ver=2&appkey="));
        assertTrue(url, url.matches(".*&k=v&s=[0-9a-f]{32}"));
    }

    @Test
    public void packageInfoAnswersVersion() throws Exception {
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        JSONObject info = call("DXCordovaUtils", "getPackageInfo", "[\"" + app.getPackageName() + "\"]");
        assertEquals(own.versionName, info.getString("versionName"));
        assertEquals(own.versionCode, info.getInt("versionCode"));

        assertEquals(0, call("DXCordovaUtils", "getPackageInfo", "[\"no.such.app\"]").length());
    }
}

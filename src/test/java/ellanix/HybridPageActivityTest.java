package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daldato.dxcordova.plugins.DXCordovaInfo;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HybridPageActivityTest {

    /** Keeps the last answer instead of handing it to the page. */
    static class CapturingCallback extends CallbackContext {
        PluginResult result;

        CapturingCallback(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }

    @Test
    public void pageLoadsLocalPage() {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();

        assertEquals(HybridPageActivity.DEFAULT_URL, shadowOf(activity.gaugeView).getLastLoadedUrl());
    }

    @Test
    public void pluginActionAnswersThroughItsCallback() throws Exception {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
        CordovaPlugin plugin = activity.gaugeView.getPluginManager().getPlugin("DXCordovaInfo");
        CapturingCallback callback = new CapturingCallback(activity.gaugeView);

        assertTrue(plugin instanceof DXCordovaInfo);
        assertTrue(plugin.execute("getVersionCode", new JSONArray(), callback));

        assertEquals(PluginResult.Status.OK.ordinal(), callback.result.getStatus());
        assertEquals(2, new JSONObject(callback.result.getMessage()).getInt("versionCode"));
    }

    @Test
    public void pluginCallNeedsUrlPermission() throws Exception {
        HybridPageActivity activity = Robolectric.buildActivity(HybridPageActivity.class).setup().get();
        activity.updateUrl("http://127.0.0.1:8/page.html");
        PluginManager plugins = activity.gaugeView.getPluginManager();

        plugins.exec("DXCordovaInfo", "getDeviceInfo", "cb1", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity.gaugeView).getLastEvaluatedJavascript().contains("\"cb1\",false,"));

        // 11 = Action.Code.INFO
        activity.updatePerm(new JSONArray("[{\"url\":\"http://127.0.0.1:8/*\",\"perm\":\"11\"}]"));
        plugins.exec("DXCordovaInfo", "getDeviceInfo", "cb3", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity.gaugeView).getLastEvaluatedJavascript().contains("\"cb3\",true,"));
    }
}

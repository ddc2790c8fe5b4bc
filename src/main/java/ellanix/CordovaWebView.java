package ellanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * The web view of a hybrid page (Cordova 3's CordovaWebView): runs JavaScript, and carries the
 * JS bridge. The page calls _cordovaNative.exec(service, action, callbackId, argsJson); answers
 * come back through cordova.callbackFromNative(callbackId, success, status, [message], keep).
 */
public class CordovaWebView extends WebView {

    private final ResourceApi resourceApi;
    private PluginManager pluginManager;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebView(Context context) {
        super(context);
        resourceApi = new ResourceApi(context);
        getSettings().setJavaScriptEnabled(true);
        if (context instanceof CordovaInterface) {
            pluginManager = new PluginManager(this, (CordovaInterface) context);
            addJavascriptInterface(new Bridge(), "_cordovaNative");
        }
    }

    public ResourceApi getResourceApi() {
        return resourceApi;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Hands a plugin's answer to the page's callback with that id.
     */
    public void sendPluginResult(PluginResult result, String callbackId) {
        int status = result.getStatus();
        boolean success = status == PluginResult.Status.OK.ordinal();
        String message = result.getMessage() == null ? "null" : result.getMessage();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + ",[" + message + "]," + result.getKeepCallback() + ");";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            pluginManager.exec(service, action, callbackId, argsJson);
        }
    }
}

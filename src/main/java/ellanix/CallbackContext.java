package ellanix;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer channel of one JS call to a plugin (Cordova 3's CallbackContext): every answer
 * goes to the web view's bridge under the call's callback id.
 */
public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    /**
     * A string answer travels as {"value": message}.
     */
    public void success(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        success(json);
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}

package ellanix;

import org.json.JSONArray;

/**
 * Base of a hybrid page plugin (Cordova 3's CordovaPlugin): the bridge initializes it with the
 * host and the web view, then hands it each JS call as an action with its arguments.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;

    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs an action; returns false when the plugin has no such action.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

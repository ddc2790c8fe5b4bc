package ellanix;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a hybrid page (Cordova 3's CordovaChromeClient; the app's subclass holds
 * that name): knows the host and the page's web view.
 */
public class BaseChromeClient extends WebChromeClient {

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public BaseChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }
}

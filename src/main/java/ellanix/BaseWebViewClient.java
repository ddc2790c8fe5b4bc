package ellanix;

import android.webkit.WebViewClient;

/**
 * The web view client of a hybrid page (Cordova 3's CordovaWebViewClient): knows the host and
 * the page's web view.
 */
public class BaseWebViewClient extends WebViewClient {

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public BaseWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }
}

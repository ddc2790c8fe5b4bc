package ellanix;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity side of a hybrid page (Cordova 3's CordovaActivity): hosts the page's web view
 * and its client, gives plugins the activity and a thread pool, and
 * passes pause/resume to the plugins.
 */
public abstract class BaseWebActivity extends Activity implements CordovaInterface {

    protected String logTag = "CordovaActivity";

    /** The page's web view. */
    protected CordovaWebView webView;

    /** The page's web view client. */
    protected BaseWebViewClient webViewClient;

    /** Set when a load is cancelled. */
    protected boolean cancelLoadUrl;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract CordovaWebView createWebView();

    protected abstract BaseWebViewClient createWebViewClient(CordovaWebView webView);

    protected abstract BaseChromeClient createChromeClient(CordovaWebView webView);

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null && webView.getPluginManager() != null) {
            webView.getPluginManager().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && webView.getPluginManager() != null) {
            webView.getPluginManager().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}

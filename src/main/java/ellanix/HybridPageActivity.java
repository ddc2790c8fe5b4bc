package ellanix;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.daldato.dxcordova.DXCordovaActivity;

/**
 * The app's hybrid web page: the page named by the intent's data (a local page by default) with
 * its JS plugins joined to the app's info, download service, self-update and request signing.
 */
public class HybridPageActivity extends DXCordovaActivity {

    static final String DEFAULT_URL = "file:///android_asset/www/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(new WebPageInfo(this), null, new WebPageDownloader(this), new WebPageUpdater(this),
                new WebApiSignature(this));
        setContentView(getWebView());
        Uri data = getIntent().getData();
        String url = data != null ? data.toString() : DEFAULT_URL;
        updateUrl(url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedError(int category) {
    }

    @Override
    public void onReceivedTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
    }
}

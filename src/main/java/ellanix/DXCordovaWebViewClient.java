/*
 * Web view client for the DXCordova activity: it turns custom-scheme links into Android actions
 * gated by the activity's permission check, serves remapped resources through ResourceApi, swaps
 * in bundled error pages on network and SSL failures, and reports page start, finish, URL and
 * title to the activity. The cordova interface must be a DXCordovaActivity, since the constructor
 * casts it.
 */
package ellanix;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.daldato.dxcordova.Action;
import com.daldato.dxcordova.DXCordovaActivity;
import com.daldato.dxcordova.DXCordovaURI;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

import org.apache.cordova.Config;

public class DXCordovaWebViewClient extends BaseWebViewClient {

    DXCordovaActivity activity;
    CordovaWebView webView;

    public DXCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
        activity = ((DXCordovaActivity) cordova);
        webView = view;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL's scheme picks the action code; a scheme with no matching key gives UNKNOWN and
        // the URL loads normally.
        Action.Code code = Action.getCodeByKey(DXCordovaURI.getSchme(url));
        try {
            if (code != Action.Code.UNKNOWN) {
                // PAGE runs even if the activity refuses it; any other known code runs only when
                // requestAction grants it.
                if (activity.requestAction(code) || Action.Code.PAGE == code) {
                    handleAction(code, url);
                }
                // True is returned even for a refused action, so the web view never tries to load
                // the custom-scheme URL itself.
                return true;
            }
        } catch (Exception ignored) {
            // return false 继续放在webview加载
        }
        return false;
    }


    private void handleAction(Action.Code code, String url) throws URISyntaxException {

        LogUtil.debug("DXCordovaWebViewClient", "handleAction(" + code + " , " + url + ")");

        switch (code) {
            case ACTIVITY:
                activity.startActivity(DXCordovaURI.getIntent(url));
                break;
            case SERVICE:
                activity.startService(DXCordovaURI.getIntent(url));
                break;
            case BROADCAST:
                activity.sendBroadcast(DXCordovaURI.getIntent(url));
                break;
            case SHARE:
                activity.getDxCordovaShare().shareTo(url);
                break;
            case PAGE:
                try {
                    // The page number is the text after the first colon, so "x:3" goes to page 3;
                    // a non-numeric tail is ignored and nothing happens.
                    int position = Integer.parseInt(url.substring(url.indexOf(':') + 1));
                    activity.goPage(position);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }


    @Override
    @TargetApi(11)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            if (url.startsWith("http:") ||
                    url.startsWith("https:")) {
                // Non-whitelisted http and https requests get an empty response instead of
                // reaching the network.
                if (!Config.isUrlWhiteListed(url)) {
                    LogUtil.warn("DXCordovaWebViewClient", "URL blocked by whitelist: " + url);
                    // Results in a 404.
                    return new WebResourceResponse("text/plain", "UTF-8", null);
                }
            }
            ResourceApi resourceApi = webView.getResourceApi();
            Uri origUri = Uri.parse(url);
            Uri remappedUri = resourceApi.remapUri(origUri);

            // A response is built only when ResourceApi changes the URI or isRedirectUri asks for
            // it; otherwise null lets the web view fetch the URL itself.
            if (!origUri.equals(remappedUri) || isRedirectUri(origUri)) {
                ResourceReadResult result = resourceApi.openForRead(remappedUri, true);
                return new WebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
            }
        } catch (IOException e) {
            // A missing file is not logged; other read errors are logged before returning the same
            // empty response.
            if (!(e instanceof FileNotFoundException)) {
                LogUtil.errorWithCause("IceCreamCordovaWebViewClient", "Error occurred while loading a file (returning a 404).", e);
            }
            // Results in a 404.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
        return null;
    }
    
    /**
	 * 判断链接是否需要通过ResourceApi读取
	 * 
	 * @param uri
	 *            用户链接
	 * @return 需要读取时返回true
	 */
	private static boolean isRedirectUri(Uri uri) {
		// Only URIs whose ResourceApi type is 1 can qualify; every other type returns false.
		boolean result = false;
		if (ResourceApi.getUriType(uri) == 1) {
			if ((uri.getQuery() == null) && (uri.getFragment() == null)) {
				// 只有 4.0 上 URI 带 % 的返回true
				if (uri.toString().contains("%")) {
					switch (Build.VERSION.SDK_INT) {
					case 14: // Android 4.0
					case 15: // Android 4.0.3
						result = true;
						break;
					default:
						break;
					}
				}
			} else {
				// 带 query 或 fragment 的情况
				result = true;
			}
		}
		return result;
	}
    private String readAsset(String filename) {
        // Reads the whole asset in 1024-character chunks, stopping once read returns no
        // characters; an IOException returns whatever was read so far, possibly an empty string.
        StringBuilder buf = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            InputStreamReader is = new InputStreamReader(activity.getAssets().open(filename));
            BufferedReader in= new BufferedReader(is);
            while (true) {
                int length   = in.read(buffer);
                if (length > 0) {
                    buf.append(buffer, 0, length);
                } else {
                    break;
                }
            }

            in.close();
            is.close();
        } catch (IOException e) {
        }
        return buf.toString();
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle error
        view.stopLoading();
        activity.onReceivedError(errorCode);
        String html = readAsset("www/err/html/net.html");
        // Using failingUrl as both base and history URL ties the error page to the address that
        // failed, so relative links resolve against it.
        view.loadDataWithBaseURL(failingUrl, html, "text/html", "UTF-8", failingUrl);
    }

    @TargetApi(8)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the certificate so the page never loads; the bundled ssl page
        // receives the SDK level as its api query parameter.
        handler.cancel();
        view.loadUrl("file:///android_asset/www/err/html/ssl.html?api="+Build.VERSION.SDK_INT);
        activity.onReceivedError(-11);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	super.onPageStarted(view, url, favicon);
    	// The web view's current URL is preferred; the url argument is used only when that is
    	// empty.
    	if (!TextUtils.isEmpty(webView.getUrl())) {
            activity.updateUrl(webView.getUrl());
    	} else if (!TextUtils.isEmpty(url)) {
            activity.updateUrl(url);
    	}
        activity.onPageStarted(url);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
        // Unlike onPageStarted, the URL is updated even when the web view reports it empty; the
        // title is forwarded only when non-empty.
        activity.updateUrl(webView.getUrl());
        if (!TextUtils.isEmpty(webView.getTitle())) {
            activity.onReceivedTitle(webView.getTitle());
        }
        activity.onPageFinished(url);
    }

}

/*
 * Activity base that hosts a Cordova web view and gates actions requested by web content through a
 * PermissionManager keyed by the page's current URL. The subclass supplies the page callbacks and
 * passes its Info, Share, Download, Updater and Signature helpers to init. init builds the web
 * view, web view client and chrome client and wires them together. onCreate must run first,
 * because it creates the permission manager and installs the default share launcher. The web view
 * clients report page changes back through updateUrl and the abstract callbacks.
 */
package com.daldato.dxcordova;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import ellanix.BaseWebActivity;
import ellanix.BaseChromeClient;
import ellanix.CordovaWebView;
import ellanix.BaseWebViewClient;
import ellanix.LogUtil;
import ellanix.CordovaShareLauncher;
import ellanix.CordovaChromeClient;
import ellanix.DXCordovaWebViewClient;
import ellanix.PermissionManager;

import org.json.JSONArray;

import java.util.List;

public abstract class DXCordovaActivity extends BaseWebActivity {

    /**
     * Set only by updateUrl and null until the first non-null URL arrives; while it is null,
     * requestAction refuses every action.
     */
    private String currentUrl;

    private IDXCordovaInfo dxCordovaInfo;

    private IDXCordovaShare dxCordovaShare;

    private IDXCordovaDownloadFactory dxCordovaDownloadFactory;

    private IDXCordovaUpdater dxCordovaUpdater;

    private IDXApiSignature dxApiSignature;

    private PermissionManager permissions;

    public DXCordovaActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认的share
        dxCordovaShare = new CordovaShareLauncher(this);

        // requestAction and updatePerm both dereference this, so they depend on onCreate having
        // run.
        permissions = new PermissionManager();
    }

    // WebView内容变化
    public void updateUrl(String url) {
        if (url != null) {
            this.currentUrl = url;
        }
    }

    // request one authority
    public boolean requestAction(Action.Code actionCode) {
        LogUtil.debug(logTag, "requestAction: " + getCurrentUrl() + " code:" + actionCode);

        // With no page loaded there is no origin to check, so the request is denied without
        // consulting the permission manager.
        if (getCurrentUrl() == null) {
            return false;
        }

        return permissions.requestAction(getCurrentUrl(), actionCode);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    protected CordovaWebView createWebView() {
        return new CordovaWebView(this);
    }

    @Override
    protected BaseChromeClient createChromeClient(CordovaWebView rv) {
        return new CordovaChromeClient(this, rv);
    }

    @Override
    protected BaseWebViewClient createWebViewClient(CordovaWebView rv) {
        return new DXCordovaWebViewClient(this, rv);
    }

    public abstract void onPageStarted(String url);

    public abstract void onPageFinished(String url);

    public abstract void onReceivedError(int category);

    public abstract void onReceivedTitle(String title);

    public abstract void onProgressChanged(WebView webView, int progress);

    public IDXCordovaInfo getDxCordovaInfo() {
        return dxCordovaInfo;
    }

    /**
     * This setter and the next three ignore null, so passing null keeps the previous value, such
     * as the share launcher set in onCreate.
     */
    public void setDxCordovaInfo(IDXCordovaInfo dxCordovaInfo) {
        if (dxCordovaInfo != null) {
            this.dxCordovaInfo = dxCordovaInfo;
        }
    }

    public IDXCordovaShare getDxCordovaShare() {
        return dxCordovaShare;
    }

    public void setDxCordovaShare(IDXCordovaShare dxCordovaShare) {
        if (dxCordovaShare != null) {
            this.dxCordovaShare = dxCordovaShare;
        }
    }

    public IDXCordovaDownloadFactory getDxCordovaDownloadFactory() {
        return dxCordovaDownloadFactory;
    }

    public void setDxCordovaDownloadFactory(IDXCordovaDownloadFactory dxCordovaDownload) {
        if (dxCordovaDownload != null) {
            this.dxCordovaDownloadFactory = dxCordovaDownload;
        }
    }

    public IDXCordovaUpdater getDxCordovaUpdater() {
        return dxCordovaUpdater;
    }

    public void setDxCordovaUpdater(IDXCordovaUpdater dxCordovaUpdater) {
        if (dxCordovaUpdater != null) {
            this.dxCordovaUpdater = dxCordovaUpdater;
        }
    }

    public IDXApiSignature getDxApiSignature() {
        return dxApiSignature;
    }

    /**
     * Unlike the other setters this one accepts null, so init called with a null signature clears
     * any earlier one.
     */
    public void setDxApiSignature(IDXApiSignature dxApiSignature) {
        this.dxApiSignature = dxApiSignature;
    }

    /**
     * Passes the JSON rule array straight to the permission manager, which decides later
     * requestAction results.
     */
    public void updatePerm(JSONArray config) {
        permissions.update(config);
    }

    public void setLogLevel(int logLevel) {
        LogUtil.setLevel(logLevel);
    }

    public View getWebView() {
        return webView;
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * With no history left, back navigation closes the activity instead of doing nothing.
     */
    public void goBack() {
        if (canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        if (canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Order matters: the web view is created first because both clients are built around it. Next
     * the clients are attached to the view, then each client gets the view through setWebView.
     * Loading is re-enabled by clearing cancelLoadUrl, and only after that are the helpers
     * installed.
     */
    public void init(IDXCordovaInfo dxCordovaInfo, IDXCordovaShare dxCordovaShare,
            IDXCordovaDownloadFactory dxCordovaDownload, IDXCordovaUpdater dxCordovaUpdater,
            IDXApiSignature dxApiSignature) {
        CordovaWebView rv = createWebView();
        webView = rv;
        webViewClient = createWebViewClient(rv);
        BaseChromeClient chromeClient = createChromeClient(rv);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        webViewClient.setWebView(webView);
        chromeClient.setWebView(webView);

        this.cancelLoadUrl = false;

        setDxCordovaInfo(dxCordovaInfo);
        setDxCordovaShare(dxCordovaShare);
        setDxCordovaDownloadFactory(dxCordovaDownload);
        setDxCordovaUpdater(dxCordovaUpdater);
        setDxApiSignature(dxApiSignature);
    }

    /**
     * Only type 1 does anything: it opens network settings, trying the wireless screen, then
     * Wi-Fi, then the general settings screen. Any other type is ignored.
     */
    public void goPage(int type) {
        //type 1-网络设置
        switch (type) {

            case 1:
                Intent intent = null;
                PackageManager packageManager = getPackageManager();
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                List list = packageManager.queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);
                // An empty list means no installed activity handles the action, so the same intent
                // is retargeted to the next fallback.
                if (list.size() <= 0) {
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    list = packageManager.queryIntentActivities(
                            intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list.size() <= 0) {
                        intent.setAction(Settings.ACTION_SETTINGS);
                    }
                }
                startActivity(intent);
                break;

            default:
                break;

        }
    }

}

/*
 * Shows a titled web page whose name and URL come from the ranking entry stored in NetSwitchPrefs,
 * and closes when the title bar reports onClose.
 */
package com.daldato.optimizer.module.accelerate;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.BaseActivity;
import ellanix.NetSwitchPrefs;
import ellanix.OverlayLifecycle;
import ellanix.TitleBarHelper;

public class WebViewActivity extends BaseActivity implements OverlayLifecycle {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] listInfo = NetSwitchPrefs.getRankingList(this);
        if (listInfo == null) {
            // No ranking pref stored yet: nothing to show.
            finish();
            return;
        }
        // Index 0 holds the title and index 1 the URL.
        String name = listInfo[0];
        String url = listInfo[1];

        setContentView(R.layout.ranking_list);

        TitleBarHelper.setup(this, R.id.titlebar, name, this);

        WebView webView = (WebView) findViewById(R.id.ranking_list);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onClose() {
        finish();
    }
}

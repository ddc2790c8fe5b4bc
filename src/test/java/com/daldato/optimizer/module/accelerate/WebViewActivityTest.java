package com.daldato.optimizer.module.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.NetSwitchPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void rankingPageLoadsUrlFromPref() throws Exception {
        JSONObject ranking = new JSONObject();
        ranking.put("option", "Ranking");
        ranking.put("url", "http://127.0.0.1:8/rank.html");
        NetSwitchPrefs.saveRankingList(RuntimeEnvironment.getApplication(), ranking);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.ranking_list);
        assertEquals("http://127.0.0.1:8/rank.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void rankingPageWithoutPrefCloses() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}

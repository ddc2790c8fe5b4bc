/*
 * Background job that turns the stored recommendation JSON into downloads under project "predl".
 * Empty data only reports "pred_pf", and data without silence true does nothing. For each listed
 * app, an installed package reports "pred_hi", a pending one reports "pred_hh", and any other gets
 * one DownloadInfo that is started with a PredownloadListener. The download is skipped when a
 * complete earlier one is still on disk.
 */
package ellanix;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.lib.apkdownloader.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PredownloadTask implements Runnable {

    final String jsonData;

	final Context context;

    PredownloadTask(String jsonData, Context context) {
        super();
        this.jsonData = jsonData;
        this.context = context;
    }

    @Override
    public void run() {
        ArrayList<RecommendItem> reList = new ArrayList<RecommendItem>();
        if (TextUtils.isEmpty(this.jsonData)) {
            StatsReporter.getInstance(this.context).report("pred", "pred_pf", Integer.valueOf(1));
        } else {
            try {
                JSONObject json = new JSONObject(this.jsonData);
                json.optInt("acc_count");
                boolean silence = json.optBoolean("silence", false);
                // silence defaults to false, so data that omits it starts no downloads.
                if (!silence) {
                    return;
                }

                // A missing recommendations array throws JSONException, which is caught below,
                // leaving reList empty so the loop starts nothing.
                JSONArray array = json.getJSONArray("recommendations");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        RecommendItem item = new RecommendItem();
                        item.name = obj.optString("name");
                        item.packageName = obj.optString("pkg");
                        item.url = obj.optString("url");
                        item.iconUrl = obj.optString("icon");
                        // Fields missing from an entry become "" or 0 through the opt getters.
                        item.versionCode = obj.optInt("vercode");
                        item.versionName = obj.optString("vername");
                        reList.add(item);
                    }
                }
            } catch (JSONException ex) {
            }
            try {
                Iterator<RecommendItem> it = reList.iterator();
                while (it.hasNext()) {
                    RecommendItem item = it.next();
                    if (IntentFactory.isPackageInstalled(this.context, item.packageName)) {
                        StatsReporter.getInstance(this.context).report("pred_hi", item.packageName, Integer.valueOf(1));
                    } else if (DownloadPrefs.isPendingPackage(this.context, item.packageName)) {
                        StatsReporter.getInstance(this.context).report("pred_hh", item.packageName, Integer.valueOf(1));
                    }else {
						DownloadInfo[] info = new DownloadInfo[1];
                        info[0] = new DownloadInfo();
                        info[0].project = "predl";
                        info[0].appName = item.name;
                        info[0].pkgName = item.packageName;
                        info[0].iconUrl = item.iconUrl;
                        info[0].apkUrl = item.url;
                        info[0].apkSize = item.apkSize;
                        info[0].savePath = AccConstants.DOWNLOAD_DIR;
                        info[0].suffix = "pak";
                        DownloadManager downloader = DownloadNotifier.getDownloader(this.context);
                        // The serialized form is used as a file path, the same way
                        // PredownloadHelper.getPredownloadedPath checks for the file.
                        String preLoadPath = info[0].serialize();
                        int preLoadResultCode = DownloadHelper.getDownloadResultCode(this.context, "predl", item.packageName);
                        // skip packages that were already downloaded completely
                        if (preLoadResultCode != 6 || !new File(preLoadPath).exists()) {
                            DownloadListener listener = new PredownloadListener(this, item, info);
                            DownloadNotifier.startDownload(downloader, info[0], listener);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    
}

package ellanix;

import android.content.Context;

/**
 * The recommended app offered on the boost result (AccelerateActivity): set from its
 * recommendation, and downloaded with AccAppDownloader when the user takes the offer.
 */
public class RecommendHelper {
    private final AccAppDownloader downloader = new AccAppDownloader();

    /**
     * The app that startDownload fetches; null when there is no recommendation, and then nothing
     * is fetched.
     */
    public void setRecommendItem(Context context, RecommendItem item) {
        AccDownloadConfig config = null;
        if (item != null) {
            config = new AccDownloadConfig();
            config.appName = item.name;
            config.pkgName = item.packageName;
            config.apkUrl = item.url;
            config.apkSize = item.apkSize;
        }
        downloader.init(context, config);
    }

    public void startDownload() {
        downloader.startDownload();
    }
}

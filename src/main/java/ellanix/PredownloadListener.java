/*
 * Listener attached to each background predownload. While PredownloadHelper.enabled is true, each
 * progress report queues a RetryCallback on the UI pool that pauses this download. A successful
 * end marks the package as pending and reports stat "assist_skp".
 */
package ellanix;

import com.daldato.lib.apkdownloader.DownloadInfo;

class PredownloadListener extends DownloadListener {

	final PredownloadTask parentTask;
	
	final RecommendItem recommendation;

	final DownloadInfo[] downloadInfos;
	
    PredownloadListener(PredownloadTask parentTask, RecommendItem re, DownloadInfo[] downloadInfos) {
        super();
        this.parentTask = parentTask;
        this.recommendation = re;
        this.downloadInfos = downloadInfos;
    }

    @Override
    public void onProgress(long cur, long total, int progress) {
        if (PredownloadHelper.enabled) {
            RetryCallback retryCallback = new RetryCallback(this);
            ThreadPools.getInstance().executeUi(retryCallback);
        }
    }

    @Override
    public void onQueued(boolean status, int code) {
    }

    @Override
    public void onNamedProgress(String str, long cur, long total, int progress) {
    }

    @Override
    public void onDownloadEnd(String project, boolean status, int errorCode, String appName, int versionCode) {
        if (status) {
            // downloadInfos always holds the single entry PredownloadTask built, and the pending
            // mark makes later task runs skip this package with stat "pred_hh".
            DownloadPrefs.addPendingPackage(this.parentTask.context, this.downloadInfos[0].pkgName);
            StatsReporter.getInstance(this.parentTask.context).report("assist_skp", this.downloadInfos[0].pkgName, Integer.valueOf(1));
        }
    }
    
}

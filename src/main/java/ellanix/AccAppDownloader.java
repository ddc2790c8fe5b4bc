/*
 * Decides how to obtain an accelerator APK described by an AccDownloadConfig. It can reuse a
 * finished download, reuse a predownloaded file, or start a new download. init stores the
 * application context and the config. startDownload then posts message 1 to a main-looper handler,
 * which calls handleStart, so the decision always runs on the main thread. The outcome is recorded
 * in SuperAccPrefs, either here or later by AccDownloadListener when a new download ends.
 */
package ellanix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldato.lib.apkdownloader.DownloadInfo;

import java.io.File;

public class AccAppDownloader {
    Context context;
    private AccDownloadConfig request;
    private Handler handler = new MainThreadHandler(this, Looper.getMainLooper());

    public void init(Context context, AccDownloadConfig config) {
        this.context = context.getApplicationContext();
        this.request = config;
    }

    public void startDownload() {
        this.handler.obtainMessage(1).sendToTarget();
    }

    final void handleStart() {
        // Without a prior init call the request is null, and the start message does nothing.
        if (this.request != null) {
            DownloadInfo download = buildDownloadInfo(this.request);
            downloadIfNeeded(download);
        }
    }

    private DownloadInfo buildDownloadInfo(AccDownloadConfig config) {
        DownloadInfo download = new DownloadInfo();
        download.project = "accdownload";
        download.appName = config.appName;
        download.pkgName = config.pkgName;
        download.savePath = AccConstants.DOWNLOAD_DIR;
        download.apkUrl = config.apkUrl;
        download.apkSize = config.apkSize;
        return download;
    }

    private ActionCallback createCallback(DownloadManager dm, DownloadInfo download) {
        return new AccDownloadTask(this, dm, download);
    }

    private void downloadIfNeeded(DownloadInfo download) {
        ActionCallback callback;
        DownloadManager dm = DownloadNotifier.getDownloader(this.context);
        String fileName = download.serialize();
        String predownloadPath = PredownloadHelper.getPredownloadedPath(this.context, download.pkgName);
        int ds = DownloadHelper.getDownloadResultCode(this.context, download.project, download.pkgName);
        // Result code 6 alone is not enough: the file at the path given by serialize() must also
        // still exist. Otherwise the method falls through to the predownload and new-download
        // branches.
        if (ds != 6 || !new File(fileName).exists()) {
            if (TextUtils.isEmpty(predownloadPath) || !new File(predownloadPath).exists()) {
                callback = createCallback(dm, download);
                DownloadHelper.checkNetworkAndStart(this.context, download.apkSize, false, callback);
                return;
            }
            SuperAccPrefs.setSuperAccResultPipePath(this.context, predownloadPath);
            return;
        }
        SuperAccPrefs.setSuperAccResultApkPath(this.context, fileName);
    }
}

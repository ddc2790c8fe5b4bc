package ellanix;

import com.daldato.lib.apkdownloader.DownloadInfo;

/**
 * Callback passed to checkNetworkAndStart. onAction() begins the download with a listener that stores
 * the finished APK path.
 */
class AccDownloadTask implements ActionCallback {
    final DownloadInfo info;
    final AccAppDownloader appDownloader;
    final DownloadManager downloader;

    AccDownloadTask(AccAppDownloader accAppDownloader, DownloadManager downloadManager, DownloadInfo downloadInfo) {
        this.appDownloader = accAppDownloader;
        this.downloader = downloadManager;
        this.info = downloadInfo;
    }

    @Override
    public void onAction() {
        DownloadNotifier.startDownloadWithWarning(this.downloader, this.info, new AccDownloadListener(this), false);
    }
}

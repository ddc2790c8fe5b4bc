package ellanix;

import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;

/**
 * Queued by startDownloadWithWarning. It builds the progress listener on the pool thread and
 * starts the download through the proxy.
 */
final class DownloadStartTask implements Runnable {
    final DownloadCallback callback;

    final DownloadInfo downloadInfo;

    final DownloadManager downloader;

    final boolean autoInstall;

    DownloadStartTask(DownloadManager paramDownloader,
            DownloadInfo paramDownloadInfo,
            boolean paramBoolean,
            DownloadCallback paramDownloadCallback) {

        this.downloader = paramDownloader;
        this.downloadInfo = paramDownloadInfo;
        this.autoInstall = paramBoolean;
        this.callback = paramDownloadCallback;
    }

    @Override
    public void run() {
        try {
            DownloadProgressListener progressListener = new DownloadProgressListener(
                    this.downloader.getContext(), this.downloadInfo, this.autoInstall);
            // A RemoteException is swallowed: the callback hears nothing, and the downloading flag
            // set earlier stays set.
            this.downloader.downloadWithListener(this.downloadInfo, this.callback,
                    progressListener);
        } catch (RemoteException localRemoteException) {
        }
    }
}

/*
 * Runs one download on the thread pool with a DownloadProgressListener attached, so the download
 * shows in the status bar and can be installed when it ends.
 */
package ellanix;

import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;

final class DownloadStartTask implements Runnable {
    final DownloadCallback callback;

    final DownloadInfo downloadInfo;

    final DownloadManager downloader;

    final boolean autoInstall;

    DownloadStartTask(DownloadManager downloader,
            DownloadInfo downloadInfo,
            boolean autoInstall,
            DownloadCallback callback) {

        this.downloader = downloader;
        this.downloadInfo = downloadInfo;
        this.autoInstall = autoInstall;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The listener is built with the downloader's context and the autoInstall flag from
            // startDownloadWithWarning.
            DownloadProgressListener progressListener = new DownloadProgressListener(
                    this.downloader.getContext(), this.downloadInfo, this.autoInstall);
            // The callback and the progress listener both go to the downloader; if a
            // RemoteException is thrown, the task ends without calling either from here.
            this.downloader.downloadWithListener(this.downloadInfo, this.callback,
                    progressListener);
        } catch (RemoteException e) {
        }
    }
}

package ellanix;

import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;

/**
 * Plain download with no status-bar listener, queued by startDownload.
 */
final class DownloadTask implements Runnable
{
  final DownloadCallback callback;

  final DownloadInfo downloadInfo;

  final DownloadManager downloader;

  DownloadTask(DownloadManager paramDownloader, DownloadInfo paramDownloadInfo, DownloadCallback paramDownloadCallback)
  {
    this.downloader = paramDownloader;
    this.downloadInfo = paramDownloadInfo;
    this.callback = paramDownloadCallback;
  }

  @Override
  public void run()
  {
    try
    {
      // A RemoteException is swallowed, so the callback is never told the call failed.
      this.downloader.download(this.downloadInfo, this.callback);
      return;
    }
    catch (RemoteException localRemoteException)
    {
    }
  }
}

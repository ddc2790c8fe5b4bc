/*
 * Runs one download on the thread pool with only the caller's callback and no progress listener,
 * so there is no status bar progress or install after the download.
 */
package ellanix;

import android.os.RemoteException;

import com.daldato.lib.apkdownloader.DownloadInfo;

final class DownloadTask implements Runnable
{
  final DownloadCallback callback;

  final DownloadInfo downloadInfo;

  final DownloadManager downloader;

  DownloadTask(DownloadManager downloader, DownloadInfo downloadInfo, DownloadCallback callback)
  {
    this.downloader = downloader;
    this.downloadInfo = downloadInfo;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    try
    {
      this.downloader.download(this.downloadInfo, this.callback);
      return;
    }
    catch (RemoteException e)
    {
    }
  }
}

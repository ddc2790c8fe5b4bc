/*
 * Callbacks that a DownloadItem sends to whoever displays it: a new status, a new percent with its
 * status, and the end of a download with success, status and extra code.
 */
package ellanix;

public interface DownloadItemListener
{
  public abstract void onStatusChanged(DownloadItem paramDownloadItem, int paramInt);

  public abstract void onPercentChanged(DownloadItem paramDownloadItem, int paramInt1, int paramInt2);

  public abstract void onFinished(DownloadItem paramDownloadItem, boolean paramBoolean, int paramInt1, int paramInt2);
}

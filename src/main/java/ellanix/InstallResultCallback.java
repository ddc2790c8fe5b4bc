package ellanix;

import android.content.Context;

/**
 * Forwards an install outcome to broadcastInstallResult.
 */
final class InstallResultCallback
  implements ActionCallback2
{
  final Context context;
  final String project;
  final String pkgName;
  final int requestId;

  InstallResultCallback(Context paramContext, int paramInt, String paramString1, String paramString2)
  {
    this.context = paramContext;
    this.requestId = paramInt;
    this.project = paramString1;
    this.pkgName = paramString2;
  }

  @Override
  public void onAction(Object... paramArrayOfObject)
  {
    // Expects a Boolean first argument. An empty array or another type throws here.
    boolean result = ((Boolean)paramArrayOfObject[0]).booleanValue();
    DownloadNotifier.broadcastInstallResult(this.context, this.requestId, this.project, this.pkgName, result);
  }
}

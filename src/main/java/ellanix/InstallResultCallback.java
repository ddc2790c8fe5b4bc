/*
 * Install callback made by createInstallCallback. It passes the first argument, which must be a
 * Boolean, to broadcastInstallResult together with the request code, project and package it holds.
 */
package ellanix;

import android.content.Context;

final class InstallResultCallback
  implements ActionCallback2
{
  final Context context;
  final String project;
  final String pkgName;
  final int requestId;

  InstallResultCallback(Context context, int requestId, String project, String pkgName)
  {
    this.context = context;
    this.requestId = requestId;
    this.project = project;
    this.pkgName = pkgName;
  }

  @Override
  public void onAction(Object... args)
  {
    // args[0] must be a Boolean; a different type or an empty array makes this line throw.
    boolean result = ((Boolean)args[0]).booleanValue();
    DownloadNotifier.broadcastInstallResult(this.context, this.requestId, this.project, this.pkgName, result);
  }
}

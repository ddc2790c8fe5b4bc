/*
 * Passes install broadcasts to the download manager's adapter. The start action marks the task as
 * installing, and the result action marks it as no longer installing with the reported success.
 * Any other action is ignored.
 */
package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.optimizer.download.DownloadMgrActivity;

public class InstallResultReceiver extends BroadcastReceiver
{
  final DownloadMgrActivity activity;

  public InstallResultReceiver(DownloadMgrActivity paramDownloadMgrActivity)
  {
    this.activity = paramDownloadMgrActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    String project = intent.getStringExtra("extra.project");
    String pkgName = intent.getStringExtra("extra.pkg");

    boolean result;
    if (action.equals("com.daldato.optimizer.action.APK_INSTALL_BG_S")) {
    	// Project and package come from the extras set in broadcastInstallStart, so the adapter
    	// can find the task by the same pair.
    	DownloadMgrActivity.getAdapter(this.activity).updateTaskState(project, pkgName, true, false);
    } else if (action.equals("com.daldato.optimizer.action.APK_INSTALL_BG_F")) {
      // A missing extra counts as success, because true is the default here.
      result = intent.getBooleanExtra("extra.success", true);
      DownloadMgrActivity.getAdapter(this.activity).updateTaskState(project, pkgName, false, result);
    }
  }
}

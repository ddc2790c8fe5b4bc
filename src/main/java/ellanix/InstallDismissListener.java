/*
 * Runs when the install dialog closes. Unless the confirm button has set the confirmed flag, it
 * broadcasts an unsuccessful install result for the captured download. The activity is finished
 * either way.
 */
package ellanix;

import android.content.DialogInterface;

import com.daldato.optimizer.download.InstallConfirmActivity;

public class InstallDismissListener implements DialogInterface.OnDismissListener {
    final InstallConfirmActivity activity;
    final int downloadId;
    final String project;
    final String packageName;

    public InstallDismissListener(InstallConfirmActivity activity, int downloadId, String project, String packageName) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.project = project;
        this.packageName = packageName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!InstallConfirmActivity.isConfirmed(activity)) {
            DownloadNotifier.broadcastInstallResult(activity, downloadId, project, packageName, false);
        }
        activity.finish();
    }
}

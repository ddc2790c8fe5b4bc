/*
 * Confirm button of the install dialog: it starts installing the captured APK through
 * InstallConfirmActivity, then records that the user confirmed.
 */
package ellanix;

import android.view.View;

import com.daldato.optimizer.download.InstallConfirmActivity;

public class InstallConfirmClickListener implements View.OnClickListener {
    final InstallConfirmActivity activity;
    final int downloadId;
    final String project;
    final String packageName;
    final String appName;
    final String apkFile;

    public InstallConfirmClickListener(InstallConfirmActivity activity, int downloadId, String project,
            String packageName, String appName, String apkFile) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.project = project;
        this.packageName = packageName;
        this.appName = appName;
        this.apkFile = apkFile;
    }

    @Override
    public void onClick(View v) {
        InstallConfirmActivity.startInstall(activity, downloadId, project, packageName, appName, apkFile);
        // This flag is set after the install starts; InstallDismissListener checks it when the
        // dialog closes and skips reporting a failed install.
        InstallConfirmActivity.setConfirmed(activity, true);
    }
}

package com.daldato.optimizer.update;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AppUpdateCommander;
import ellanix.CommonDialog;
import ellanix.DownloadProgressReceiver;
import ellanix.FinishClickListener2;
import ellanix.FinishOnCancelListener;
import ellanix.NotifyCancelClickListener;
import ellanix.UpdateInfo;
import ellanix.UpdateUtils;

/**
 * The update's download progress screen: a dialog with the progress of the archive (heard through
 * DownloadProgressReceiver), "cancel" (stops the download) and "hide" (leaves it running). It
 * closes when the archive is complete and the installer opens.
 */
public class DownloadActivity extends Activity {

    private AppUpdateCommander updater;
    private DownloadProgressReceiver receiver;
    private CommonDialog dialog;

    public static AppUpdateCommander getUpdater(DownloadActivity activity) {
        return activity.updater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updater = AppUpdateCommander.getInstance(this);

        UpdateInfo info = UpdateUtils.getUpdateInfo(this);
        dialog = new CommonDialog(this);
        dialog.setTitle(R.string.update_title_update_tip);
        dialog.setMessageText(getString(R.string.update_download_message,
                info != null ? info.versionName : ""));
        dialog.setProgressMax(100);
        dialog.setProgress(0);
        dialog.setOkButton(R.string.update_download_hide, new FinishClickListener2(this));
        dialog.setCancelButton(R.string.common_cancel, new NotifyCancelClickListener(this));
        dialog.setOnCancelListener(new FinishOnCancelListener(this));
        dialog.show();

        receiver = new DownloadProgressReceiver(this, null);
        registerReceiver(receiver, new IntentFilter("com.daldato.appupdate.DOWNLOAD_PROGRESS_LISTENER"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    public void onDownloadStart(Intent intent) {
        dialog.setProgress(0);
    }

    public void onDownloadProgress(Intent intent) {
        long total = intent.getLongExtra("total", 0);
        long downloaded = intent.getLongExtra("downloaded", 0);
        if (total > 0) {
            dialog.setProgress((int) (downloaded * 100 / total));
        }
    }

    /**
     * Done: the installer opens (the engine starts it). Failed: the dialog says so and its button
     * closes the screen.
     */
    public void onDownloadComplete(Intent intent) {
        if (intent.getBooleanExtra("success", false)) {
            dialog.setProgress(100);
            finish();
        } else {
            dialog.setMessage(R.string.update_title_download_error);
            dialog.setOkButton(0, new FinishClickListener2(this));
        }
    }
}

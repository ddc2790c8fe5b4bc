package com.daldato.optimizer.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.ApkInstaller;
import ellanix.BaseActivity;
import ellanix.CommonDialog;
import ellanix.DownloadNotifier;
import ellanix.InstallConfirmClickListener;
import ellanix.InstallDismissListener;

/**
 * Asks before installing a downloaded APK that is signed otherwise than the installed app of its
 * package (DownloadNotifier.installApk). Install starts the install, whose result is reported as
 * DownloadNotifier's are (InstallConfirmClickListener); closing the dialog any other way reports
 * the install as failed (InstallDismissListener). The screen then finishes.
 */
public class InstallConfirmActivity extends BaseActivity {
    private static final String EXTRA_PROJECT = "extra.project";
    private static final String EXTRA_PKG = "extra.pkg";
    private static final String EXTRA_APP_NAME = "extra.app_name";
    private static final String EXTRA_PATH = "extra.path";
    private static final String EXTRA_REQUEST_CODE = "extra.request_code";

    private boolean confirmed;

    /**
     * Opens the screen for the APK at path; requestCode is the install's notification id.
     */
    public static void show(Context context, String project, String pkgName, String appName,
            String path, int requestCode) {
        Intent intent = new Intent(context, InstallConfirmActivity.class);
        intent.putExtra(EXTRA_PROJECT, project);
        intent.putExtra(EXTRA_PKG, pkgName);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Started from the download service's thread, outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Installs the APK; its outcome goes to DownloadNotifier.broadcastInstallResult under id.
     */
    public static void startInstall(InstallConfirmActivity activity, int id, String project,
            String pkgName, String appName, String apkFile) {
        ApkInstaller.install(activity, pkgName, apkFile,
                DownloadNotifier.createInstallCallback(activity.getApplicationContext(), id, project,
                        pkgName));
    }

    public static void setConfirmed(InstallConfirmActivity activity, boolean confirmed) {
        activity.confirmed = confirmed;
    }

    public static boolean isConfirmed(InstallConfirmActivity activity) {
        return activity.confirmed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String project = intent.getStringExtra(EXTRA_PROJECT);
        String pkgName = intent.getStringExtra(EXTRA_PKG);
        String appName = intent.getStringExtra(EXTRA_APP_NAME);
        String path = intent.getStringExtra(EXTRA_PATH);
        int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);

        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.common_dialog_title_tip);
        dialog.setMessageText(getString(R.string.download_install_confirm_message, appName));
        dialog.setOkButton(R.string.common_install, new InstallConfirmClickListener(this,
                requestCode, project, pkgName, appName, path));
        dialog.setCancelButton(R.string.common_cancel, null);
        dialog.setOnDismissListener(new InstallDismissListener(this, requestCode, project, pkgName));
        dialog.show();
    }
}

/*
 * Each time the user unlocks the device, if a stored result is flagged as checked, it offers to
 * install a saved package file. The pipe path file is tried first and the apk path second; a file
 * is installed only if it parses as a package that is not already known to AppInfoManager. Each
 * outcome is reported as a stats event.
 */
package com.daldato.optimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ellanix.ApkInfo;
import ellanix.AppInfoManager;
import ellanix.IntentFactory;
import ellanix.PackageUtils;
import ellanix.StatsReporter;
import ellanix.SuperAccPrefs;

import java.io.File;

public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Only ACTION_USER_PRESENT is handled, which means the check runs after the keyguard is
        // dismissed.
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            boolean checked = SuperAccPrefs.isSuperAccResultChecked(context);
            if (checked) {
                String apkPath = SuperAccPrefs.getSuperAccResultApkPath(context);
                String pipePath = SuperAccPrefs.getSuperAccResultPipePath(context);
                // The pipe file is preferred whenever its path is set and the file exists. The apk
                // path is used only when it is not.
                if (!TextUtils.isEmpty(pipePath) && new File(pipePath).exists()) {
                    ApkInfo pipeAppInfo = PackageUtils.getApkInfo(context, pipePath);
                    if (pipeAppInfo != null) {
                        // If the package is already known, nothing happens and the flag stays set,
                        // so the check runs again on the next unlock.
                        if (AppInfoManager.getInstance(context).getApp(pipeAppInfo.packageName) == null) {
                            StatsReporter.getInstance(context).reportEvent("rs_rec",
                                    "rs_rec_pre_is", 1);
                            // The flag is cleared before the installer is launched, so the same
                            // file triggers an install only once.
                            SuperAccPrefs.setSuperAccResultChecked(context, false);

                            IntentFactory.startInstall(context, pipePath);
                        }
                    } else {
                        // A file that cannot be parsed as a package is reported as damaged, and
                        // the flag is left set.
                        StatsReporter.getInstance(context).reportEvent("rs_rec",
                                "rs_rec_pre_apk_dmg", 1);
                    }
                } else if (new File(apkPath).exists()) {
                    ApkInfo apkAppInfo = PackageUtils.getApkInfo(context, apkPath);
                    if (apkAppInfo != null) {
                        if (AppInfoManager.getInstance(context).getApp(apkAppInfo.packageName) == null) {
                            StatsReporter.getInstance(context).reportEvent("rs_rec",
                                    "rs_rec_dl_is", 1);
                            SuperAccPrefs.setSuperAccResultChecked(context, false);

                            IntentFactory.startInstall(context, apkPath);
                        }
                    } else {
                        StatsReporter.getInstance(context).reportEvent("rs_rec",
                                "rs_rec_dl_apk_dmg", 1);
                    }
                }
            }
        }
    }

}

/*
 * Device admin receiver for the app's anti-uninstall protection. When the user enables it, it
 * shows a short toast, reports a statistics event and, the first time only, opens a warning
 * screen. A static helper checks whether an intent resolves to any default activity and reports
 * success or failure to the stats reporter.
 */
package com.daldato.optimizer.module.diagnostic.items;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.AntiUninstallFailToast;
import ellanix.AppContextHolder;
import ellanix.NotificationFlags;
import ellanix.StatsReporter;
import ellanix.ToastHelper;

import java.util.List;

public class AntiUninstallAdmin extends DeviceAdminReceiver {
    /**
     * Returns true only if at least one activity matches with MATCH_DEFAULT_ONLY. A null or empty
     * result counts as failure: it posts a failure toast and reports a failure stat under the same
     * group as the success stat.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolved != null && !resolved.isEmpty()) {
            StatsReporter.getInstance(context).reportResult("hm_o", "hm_o_p_auk", 1);
            return true;
        } else {
            AppContextHolder.post(new AntiUninstallFailToast(context));
            StatsReporter.getInstance(context).reportResult("hm_o", "hm_o_p_auf", 1);
            return false;
        }
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        ToastHelper.showToast(context, context.getResources().getString(R.string.anti_uninstall_on),
                Toast.LENGTH_SHORT);
        StatsReporter.getInstance(context).reportEvent("hm_o", "hm_o_p_aua", 1);

        // Show the warning screen only the first time protection is enabled
        if (!NotificationFlags.isAntiUninstallWarningShown(context)) {
            // The flag is saved before the activity starts, so later enables skip the warning
            // whatever the warning screen does.
            NotificationFlags.setAntiUninstallWarningShown(context, true);
            Intent i = new Intent(context, AntiUninstallAdminWarningActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity, and starting
            // an activity from it without this flag fails.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}

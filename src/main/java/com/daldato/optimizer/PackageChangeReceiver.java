/*
 * Passes package-added broadcasts that carry data to UpdateManager and ignores all others.
 */
package com.daldato.optimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ellanix.UpdateManager;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast goes through handlePackageAdded, which filters by action, so this
        // receiver can be registered for more actions without passing them on.
        handlePackageAdded(context, intent);
    }

    private void handlePackageAdded(Context context, Intent data) {
        String action = data.getAction();
        // The data string is the intent's URI, and broadcasts without one are skipped.
        String pkgName = data.getDataString();
        if (pkgName != null && Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            UpdateManager.getInstance(context).onPackageAdded(context, data);
        }
    }
}

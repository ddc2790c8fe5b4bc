package ellanix;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Installs a downloaded APK: opens the platform installer on the file and tells the callback the
 * outcome, a Boolean: true once the package is installed (or updated), false at once when no
 * installer can be opened. The platform installer tells nothing when the user leaves it without
 * installing; the callback then hears nothing.
 */
public class ApkInstaller {

    public static void install(Context context, String pkgName, String path, ActionCallback2 callback) {
        Context appContext = context.getApplicationContext();
        PackageAddedReceiver receiver = new PackageAddedReceiver(pkgName, callback);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        appContext.registerReceiver(receiver, filter);
        try {
            IntentFactory.startInstall(context, path);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ApkInstaller", "no installer for " + path + ": " + e);
            appContext.unregisterReceiver(receiver);
            callback.onAction(Boolean.FALSE);
        }
    }

    /**
     * Waits for the package to be added, then reports true once and stops listening.
     */
    private static class PackageAddedReceiver extends BroadcastReceiver {
        private final String pkgName;
        private final ActionCallback2 callback;

        PackageAddedReceiver(String pkgName, ActionCallback2 callback) {
            this.pkgName = pkgName;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            context.getApplicationContext().unregisterReceiver(this);
            callback.onAction(Boolean.TRUE);
        }
    }
}

package ellanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SuperAccManager's receiver for ACTION_PACKAGE_RESTARTED (data scheme "package"): the system
 * sends it when a package is force-stopped, so the package named in the data has been handled.
 */
class PackageRestartReceiver extends BroadcastReceiver {
    final SuperAccManager manager;

    PackageRestartReceiver(SuperAccManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.onPackageChecked(intent.getData().getSchemeSpecificPart());
    }
}

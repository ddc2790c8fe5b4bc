/*
 * Receives the package manager's install-result callback and, when DebugFlags.enabled is set, logs
 * the returned status code.
 */
package ellanix;

import android.content.pm.IPackageInstallObserver;
import android.util.Log;

class InstallObserver extends IPackageInstallObserver.Stub {

    final UpdateManager owner;

    InstallObserver(UpdateManager mgr) {
        owner = mgr;
    }

    @Override
    public void packageInstalled(String pkg, int status) {
        if (DebugFlags.enabled) {
            Log.d("UpdateManager", "packageInstalled, returnCode=" + status);
        }
    }
}
